#!/usr/bin/env python3
"""git merge driver for kept-out.txt: a line stays only if both sides still have it, plus the lines either side added.
Set up with: git config merge.keptout.driver 'python3 tools/merge-kept-out.py %O %A %B'"""
import sys
base, ours, theirs = (open(p, encoding="utf-8").read().splitlines() for p in sys.argv[1:4])
key = lambda l: l.split("#")[0].strip() if not l.startswith("#") else l
b, o, t = ({key(l): l for l in x} for x in (base, ours, theirs))
# a line both sides keep takes the side whose reason changed
keep = {k: (o[k] if k not in t or o[k] != b.get(k) else t[k]) for k in o if k in t or k not in b}
keep.update({k: t[k] for k in t if k not in b and k not in keep})
head = [l for l in ours if l.startswith("#")]
rest = sorted(v for k, v in keep.items() if not v.startswith("#"))
open(sys.argv[2], "w", encoding="utf-8").write("\n".join(head + rest) + "\n")
