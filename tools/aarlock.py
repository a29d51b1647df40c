#!/usr/bin/env python3
"""Resolves the Android dependency closure the way Gradle does (highest version wins,
POM dependencyManagement as constraints, Gradle module metadata for KMP roots) and writes
a flat parent POM (android-deps.xml) that plain Maven can use. Run when android-deps.txt changes:
    python3 tools/aarlock.py android-deps.txt android-deps.xml
Input lines: 'compile g:a:v', 'test g:a:v', 'pin g:a:v' or 'pin g:*:v', 'skip g:a'."""
import json, os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"

def path(g, a, v, ext):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")

def fetch(coords, ext):
    """Downloads the given (g,a,v) files of one extension with one Maven run; ignores the missing."""
    todo = [c for c in coords if not os.path.exists(path(*c, ext))]
    for g, a, v in todo:
        pass
    if not todo:
        return
    # dependency:get one by one would start a JVM each; a throw-away POM fetches them together
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{ext}</type>"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v in todo)
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, "pom.xml"), "w").write(
            "<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion><groupId>x</groupId>"
            f"<artifactId>fetch</artifactId><version>1</version><dependencies>{deps}</dependencies></project>")
        r = subprocess.run(["mvn", "-q", "-B", "dependency:resolve", "-Dmdep.failOnMissing=false"], cwd=d,
                           capture_output=True, text=True)
        if r.returncode and ext != "module":
            # retry singly so one missing file doesn't hide the rest
            for g, a, v in todo:
                if not os.path.exists(path(g, a, v, ext)):
                    subprocess.run(["mvn", "-q", "-B", "dependency:get", "-Dtransitive=false",
                                    f"-Dartifact={g}:{a}:{v}:{ext}"], capture_output=True)
        elif r.returncode:
            for g, a, v in todo:
                subprocess.run(["mvn", "-q", "-B", "dependency:get", "-Dtransitive=false",
                                f"-Dartifact={g}:{a}:{v}:{ext}"], capture_output=True)

POMS = {}
def pom(g, a, v):
    key = (g, a, v)
    if key in POMS:
        return POMS[key]
    p = path(g, a, v, "pom")
    if not os.path.exists(p):
        fetch([key], "pom")
    if not os.path.exists(p):
        POMS[key] = None
        return None
    root = ET.parse(p).getroot()
    def t(e, name):
        x = e.find(NS + name)
        return x.text.strip() if x is not None and x.text else None
    info = {"packaging": t(root, "packaging") or "jar", "props": {}, "mgmt": {}, "deps": []}
    par = root.find(NS + "parent")
    parent = None
    if par is not None:
        parent = pom(t(par, "groupId"), t(par, "artifactId"), t(par, "version"))
    if parent:
        info["props"].update(parent["props"])
        info["mgmt"].update(parent["mgmt"])
    info["props"]["project.version"] = v
    info["props"]["project.groupId"] = g
    info["props"]["pom.version"] = v
    if parent:
        info["props"]["project.parent.version"] = t(par, "version")
    pr = root.find(NS + "properties")
    if pr is not None:
        for e in pr:
            info["props"][e.tag.replace(NS, "")] = (e.text or "").strip()
    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: info["props"].get(m.group(1), m.group(0)), s or "")
        return s
    dm = root.find(NS + "dependencyManagement/" + NS + "dependencies")
    if dm is not None:
        for d in dm:
            dg, da, dv = sub(t(d, "groupId")), sub(t(d, "artifactId")), sub(t(d, "version"))
            if t(d, "scope") == "import" and t(d, "type") == "pom":
                bom = pom(dg, da, dv)
                if bom:
                    info["mgmt"].update(bom["mgmt"])
            else:
                info["mgmt"][(dg, da)] = dv
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds:
            scope = t(d, "scope") or "compile"
            if scope not in ("compile", "runtime") or (t(d, "optional") == "true"):
                continue
            dg, da = sub(t(d, "groupId")), sub(t(d, "artifactId"))
            dv = sub(t(d, "version")) or info["mgmt"].get((dg, da))
            info["deps"].append((dg, da, dv, t(d, "type")))
    POMS[key] = info
    return info

def plain(v):
    m = re.fullmatch(r"[\[(]([^,\])]*)[,]?([^\])]*)[\])]", v or "")
    if m:
        return m.group(1) or m.group(2)
    return v

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            rank = {"alpha": 0, "beta": 0, "rc": 0}.get(re.sub(r"\d+", "", p).lower(), 1)
            out.append((rank, 0, p))
    out.append((1.5, 0, ""))
    return out

def higher(a, b):
    return a if vkey(a) >= vkey(b) else b

def kmp(g, a, v):
    """For a Gradle-metadata root, the JVM/Android variant it points at (or None)."""
    p = path(g, a, v, "module")
    if not os.path.exists(p):
        fetch([(g, a, v)], "module")
    if not os.path.exists(p):
        return None
    mod = json.load(open(p))
    best = None
    for var in mod.get("variants", []):
        at = var.get("attributes", {})
        if at.get("org.gradle.usage") != "java-runtime":
            continue
        av = var.get("available-at")
        if not av:
            continue
        plat = at.get("org.jetbrains.kotlin.platform.type", "")
        score = {"androidJvm": 2, "jvm": 1}.get(plat, 0)
        if best is None or score > best[0]:
            best = (score, (av["group"], av["module"], av["version"]))
    return best[1] if best else None

def main(inp, out):
    roots, pins, skips = [], {}, set()
    for line in open(inp):
        line = line.split("#")[0].strip()
        if not line:
            continue
        kind, c = line.split()
        if kind == "skip":
            skips.add(c)
        elif kind == "pin":
            g, a, v = c.split(":")
            pins[(g, a)] = v
        else:
            g, a, v = c.split(":")
            roots.append((kind, g, a, v))
    def pinned(g, a, v):
        return pins.get((g, a)) or pins.get((g, "*")) or v
    chosen, scope, redirect = {}, {}, {}
    for _ in range(30):
        want = {}
        sc = {}
        level = [(g, a, pinned(g, a, v), k) for k, g, a, v in roots]
        seen = set()
        constraints = {}
        while level:
            fetch([(g, a, chosen.get((g, a), v)) for g, a, v, _ in level], "pom")
            nxt = []
            for g, a, v, k in level:
                if f"{g}:{a}" in skips:
                    continue
                v = plain(v)
                want[(g, a)] = higher(want.get((g, a), v), v)
                if sc.get((g, a)) != "compile":
                    sc[(g, a)] = k
                use = chosen.get((g, a), want[(g, a)])
                if ((g, a, use), k) in seen:
                    continue
                seen.add(((g, a, use), k))
                info = pom(g, a, use)
                if info is None:
                    print("no pom", g, a, use, file=sys.stderr)
                    continue
                for (cg, ca), cv in info["mgmt"].items():
                    if cv and not cv.startswith("$"):
                        constraints.setdefault((cg, ca), []).append(plain(cv))
                for dg, da, dv, dt in info["deps"]:
                    if dv:
                        nxt.append((dg, da, pinned(dg, da, dv), k))
            level = nxt
        for ga, vs in constraints.items():
            if ga in want and ga not in pins and (ga[0], "*") not in pins:
                for cv in vs:
                    want[ga] = higher(want[ga], cv)
        for ga in list(want):
            want[ga] = pinned(ga[0], ga[1], want[ga])
        if want == chosen:
            break
        chosen, scope = want, sc
    scope = sc
    rows = []
    fetch([(g, a, v) for (g, a), v in chosen.items()], "pom")
    for (g, a), v in sorted(chosen.items()):
        info = pom(g, a, v)
        packaging = (info or {}).get("packaging", "jar")
        if packaging == "pom":
            continue
        if packaging == "bundle":
            packaging = "jar"
        rows.append((g, a, v, packaging, scope[(g, a)]))
    # KMP roots: a jar root whose metadata points elsewhere
    final = []
    for g, a, v, t, s in rows:
        r = kmp(g, a, v) if t == "jar" and (g.startswith("androidx") or g.startswith("org.jetbrains") or g.startswith("io.insert-koin") or g.startswith("com.squareup")) else None
        if r and r != (g, a, v) and (r[0], r[1]) in chosen:
            continue  # the root's jar holds only metadata; its variant is in the closure already
        if r and r != (g, a, v):
            ri = pom(*r)
            final.append((r[0], r[1], r[2], (ri or {}).get("packaging", "jar").replace("bundle", "jar"), s))
            print("kmp", g, a, v, "->", r, file=sys.stderr)
        else:
            final.append((g, a, v, t, s))
    with open(out, "w") as f:
        f.write("<?xml version='1.0' encoding='UTF-8'?>\n<!-- Generated by tools/aarlock.py from android-deps.txt: the whole Android closure, flat,"
                " resolved as Gradle would; pom.xml takes it as its parent. -->\n"
                "<project xmlns='http://maven.apache.org/POM/4.0.0'>\n  <modelVersion>4.0.0</modelVersion>\n"
                "  <groupId>com.privovio</groupId>\n  <artifactId>android-deps</artifactId>\n  <version>1</version>\n"
                "  <packaging>pom</packaging>\n<dependencies>\n")
        for g, a, v, t, s in final:
            sc_ = "compile" if s == "compile" else "test"
            f.write(f"  <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                    f"{'<type>aar</type>' if t == 'aar' else ''}<scope>{sc_}</scope>"
                    "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n")
        f.write("</dependencies>\n</project>\n")
    print(len(final), "artifacts", file=sys.stderr)

if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
