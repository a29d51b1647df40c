#!/usr/bin/env python3
"""The Android resource step of the Maven build (generate-sources), run from the project's folder:
1. lays out target/src-main: src/main/java less the files kept-out.txt names, plus stubs/java;
2. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes);
3. compiles each AAR's res and src/main/res with aapt2 and links them into target/android/resources.ap_,
   keeping every id of the committed R.java files (stable ids);
4. writes the R classes of the AARs' packages and of the project's packages whose R isn't committed,
   with the linked ids, and compiles them into target/classes (a committed R.java compiles over its own)."""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile
from concurrent.futures import ThreadPoolExecutor

BASE = os.getcwd()
T = os.path.join(BASE, "target")
AND = os.path.join(T, "android")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src/main/res")
LINK_JAR = "/usr/share/android-framework-res/framework-res.apk"
# project packages that use an R of their own that the first commit doesn't hold: each gets the full R
FULL_R_PACKAGES = ["com.privovio.cunstomgroup", "com.privovio.loginlibrary", "com.privovio.notify_library",
                   "com.privovio.publicfeature.ui", "com.privovio.android_analytics", "com.privovio.forum",
                   "com.privovio.publicfeature", "com.privovio.community", "com.privovio.chat",
                   "com.privovio.android_littleschoollibrary", "com.privovio.accessweb"]


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write("\n".join(l for l in (r.stdout + r.stderr).splitlines() if "Unknown chunk" not in l) + "\n")
        sys.exit("failed: " + " ".join(cmd[:3]) + " ...")
    return r.stdout


def committed_r_files():
    return sorted(glob.glob(os.path.join(BASE, "src/main/java/**/R.java"), recursive=True))


def lay_out_sources():
    out = os.path.join(T, "src-main")
    kept_out = set()
    if os.path.exists(os.path.join(BASE, "kept-out.txt")):
        for line in open(os.path.join(BASE, "kept-out.txt"), encoding="utf-8"):
            line = line.split("#")[0].strip()
            if line:
                kept_out.add(line.split()[0])
    want = {}
    for root in ("src/main/java", "stubs/java"):
        top = os.path.join(BASE, root)
        for dirpath, _, files in os.walk(top):
            for f in files:
                full = os.path.join(dirpath, f)
                rel = os.path.relpath(full, BASE)
                if rel in kept_out or not f.endswith((".kt", ".java")):
                    continue
                want[os.path.relpath(full, top)] = full
    have = set()
    for dirpath, _, files in os.walk(out):
        for f in files:
            have.add(os.path.relpath(os.path.join(dirpath, f), out))
    for rel in have - set(want):
        os.remove(os.path.join(out, rel))
    for rel, src in want.items():
        dst = os.path.join(out, rel)
        s = os.stat(src)
        if os.path.exists(dst):
            d = os.stat(dst)
            if d.st_size == s.st_size and d.st_mtime == s.st_mtime:
                continue
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(src, dst)


def unpack_classes(aar, dest):
    stamp = os.path.join(AND, "unpacked", os.path.basename(aar) + "-" + os.path.basename(dest))
    if os.path.exists(stamp):
        return
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for n in jars:
            import io
            with zipfile.ZipFile(io.BytesIO(z.read(n))) as j:
                for e in j.namelist():
                    if e.endswith(".class") or (not e.endswith("/") and not e.startswith("META-INF/")):
                        j.extract(e, dest)
                    elif e.startswith("META-INF/") and e.endswith((".kotlin_module", ".version")):
                        j.extract(e, dest)
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, "w").close()


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def explode_res(aar):
    """The AAR's res folder, with <macro> (unknown to Debian's aapt2) inlined, plus its package and R.txt."""
    name = os.path.basename(aar)[:-4]
    d = os.path.join(AND, "exploded", name)
    if not os.path.exists(os.path.join(d, ".done")):
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt"):
                    z.extract(n, d)
        # Debian's framework-res.apk is API 29: what the AARs add for API 31 and up, and android:lStar
        # (API 31), it can't link; those configurations are left out, the lower ones serve
        for sub in glob.glob(os.path.join(d, "res/*")):
            if re.search(r"-v(3[1-9]|[4-9][0-9])$", os.path.basename(sub)):
                shutil.rmtree(sub)
        files = glob.glob(os.path.join(d, "res/**/*.xml"), recursive=True)
        for f in files:
            s = open(f, encoding="utf-8").read()
            t = re.sub(r'\s+android:lStar="[^"]*"', "", s)
            t = re.sub(r'<item name="android:lStar">[^<]*</item>', "", t)
            t = re.sub(r'<attr name="android:lStar"\s*/>', "", t)
            if t != s:
                open(f, "w", encoding="utf-8").write(t)
        macros = {}
        for f in files:
            if "/values" in f:
                for m in MACRO.finditer(open(f, encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2).strip()
        if macros:
            def resolve(v, depth=0):
                while v.startswith("@macro/") and depth < 10:
                    v = macros.get(v[7:], v)
                    depth += 1
                return v
            for f in files:
                s = open(f, encoding="utf-8").read()
                t = MACRO.sub("", s)
                t = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: resolve("@macro/" + m.group(1)), t)
                if t != s:
                    open(f, "w", encoding="utf-8").write(t)
        open(os.path.join(d, ".done"), "w").close()
    pkg = None
    mf = os.path.join(d, "AndroidManifest.xml")
    if os.path.exists(mf):
        m = re.search(r'package="([^"]+)"', open(mf, encoding="utf-8").read())
        pkg = m.group(1) if m else None
    return d, pkg


def compile_res(res_dir, out_zip, always=False):
    if not os.path.isdir(res_dir) or not os.listdir(res_dir):
        return None
    if os.path.exists(out_zip) and not always:
        return out_zip
    run(["aapt2", "compile", "--dir", res_dir, "-o", out_zip])
    return out_zip


def stable_ids():
    """'<manifest package>:type/name = 0x...' for every entry of the committed R.java files."""
    manifest_pkg = re.search(r'package="([^"]+)"', open(MANIFEST, encoding="utf-8").read()).group(1)
    styles = {}
    for f in glob.glob(os.path.join(APP_RES, "values*/*.xml")):
        for n in re.findall(r'<style\s+name="([^"]+)"', open(f, encoding="utf-8").read()):
            styles[n.replace(".", "_")] = n
    ids = {}
    for f in committed_r_files():
        t = None
        for line in open(f, encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                t = m.group(1)
                continue
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
            if m and t and t != "styleable":
                n = styles.get(m.group(1), m.group(1)) if t == "style" else m.group(1)
                ids[f"{manifest_pkg}:{t}/{n}"] = "0x%08x" % int(m.group(2), 0)
    path = os.path.join(AND, "stable-ids.txt")
    with open(path, "w") as f:
        for k, v in sorted(ids.items()):
            f.write(f"{k} = {v}\n")
    return path


def parse_rtxt(path):
    entries = []
    for line in open(path, encoding="utf-8"):
        p = line.split(None, 3)
        if len(p) == 4:
            entries.append((p[0], p[1], p[2], p[3].strip()))
    return entries


def java_name(n):
    return n.replace(".", "_")


def write_r(pkg, entries, final, out_dir):
    """entries: (kind, type, name); final: the linked values by (type, name)."""
    by_type = {}
    for kind, t, n in entries:
        key = (t, java_name(n))
        if key not in final and t == "styleable" and "_android_" in n:
            # an android attribute that API 29 lacks (lStar): its index points at the library's own twin
            key = (t, n.replace("_android_", "_", 1))
            if key in final:
                by_type.setdefault(t, {})[java_name(n)] = final[key]
                continue
        if key in final:
            by_type.setdefault(t, {})[java_name(n)] = final[key]
    lines = [f"package {pkg};\n\npublic final class R {{\n  private R() {{}}\n"]
    for t in sorted(by_type):
        lines.append(f"  public static final class {t} {{\n    private {t}() {{}}\n")
        for n, (kind, v) in sorted(by_type[t].items()):
            lines.append(f"    public static final {kind} {n} = {v};\n")
        lines.append("  }\n")
    lines.append("}\n")
    d = os.path.join(out_dir, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    text = "".join(lines)
    f = os.path.join(d, "R.java")
    if not os.path.exists(f) or open(f, encoding="utf-8").read() != text:
        open(f, "w", encoding="utf-8").write(text)


def main():
    os.makedirs(AND, exist_ok=True)
    lay_out_sources()
    main_aars = sorted(glob.glob(os.path.join(T, "aar/main/*.aar")))
    test_aars = sorted(glob.glob(os.path.join(T, "aar/test/*.aar")))
    test_only = [a for a in test_aars if os.path.basename(a) not in {os.path.basename(m) for m in main_aars}]
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    for a in main_aars:  # one at a time: the AARs share package folders
        unpack_classes(a, os.path.join(T, "classes"))
    for a in test_only:
        unpack_classes(a, os.path.join(T, "test-classes"))
    with ThreadPoolExecutor(8) as ex:
        exploded = list(ex.map(explode_res, main_aars))
        flat = os.path.join(AND, "flat")
        os.makedirs(flat, exist_ok=True)
        zips = list(ex.map(lambda p: compile_res(os.path.join(p[1][0], "res"),
                                                 os.path.join(flat, os.path.basename(p[0])[:-4] + ".zip")),
                           zip(main_aars, exploded)))
    app_zip = compile_res(APP_RES, os.path.join(flat, "app.zip"), always=True) if os.path.isdir(APP_RES) else None
    # last wins: the deepest libraries first. The AARs' order: those that others depend on come first,
    # approximated by putting the androidx/core ones before appcompat and material.
    order = sorted([z for z in zips if z], key=lambda z: (("material" in z) * 2 + ("appcompat" in z), z))
    cmd = ["aapt2", "link", "-o", os.path.join(AND, "resources.ap_"), "-I", LINK_JAR, "--manifest", MANIFEST,
           "--auto-add-overlay", "--min-sdk-version", "21", "--target-sdk-version", "34",
           "--output-text-symbols", os.path.join(AND, "R.txt"), "--stable-ids", stable_ids(),
           "--no-version-vectors"]
    for z in order:
        cmd += ["-R", z]
    if app_zip:
        cmd += ["-R", app_zip]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    run(cmd)
    final = {}
    for kind, t, n, v in parse_rtxt(os.path.join(AND, "R.txt")):
        final[(t, n)] = (kind, v)
    rsrc = os.path.join(AND, "r-src")
    committed = set()
    for f in committed_r_files():
        m = re.search(r"^package ([\w.]+);", open(f, encoding="utf-8").read(), re.M)
        committed.add(m.group(1))
    packages = {}
    for aar, (d, pkg) in zip(main_aars, exploded):
        rt = os.path.join(d, "R.txt")
        if pkg and os.path.exists(rt):
            packages.setdefault(pkg, set()).update((k, t, n) for k, t, n, _ in parse_rtxt(rt))
    all_entries = {(k, t, n) for (t, n), (k, _) in final.items()}
    manifest_pkg = re.search(r'package="([^"]+)"', open(MANIFEST, encoding="utf-8").read()).group(1)
    for pkg in FULL_R_PACKAGES + [manifest_pkg]:
        packages[pkg] = all_entries
    for pkg, entries in packages.items():
        write_r(pkg, entries, final, rsrc)
    # compile the R classes when any changed
    srcs = sorted(glob.glob(os.path.join(rsrc, "**/R.java"), recursive=True))
    h = hashlib.sha1("".join(open(s, encoding="utf-8").read() for s in srcs).encode()).hexdigest()
    stamp = os.path.join(AND, "r-classes.sha1")
    if not os.path.exists(stamp) or open(stamp).read() != h or not os.path.exists(os.path.join(T, "classes", *manifest_pkg.split("."), "R.class")):
        with open(os.path.join(AND, "r-sources.txt"), "w") as f:
            f.write("\n".join(srcs))
        run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(T, "classes"), "@" + os.path.join(AND, "r-sources.txt")])
        open(stamp, "w").write(h)


if __name__ == "__main__":
    main()
