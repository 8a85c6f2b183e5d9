#!/usr/bin/env python3
"""Recomputes pom.xml's compiler excludes: compiles the whole tree with javac, takes out each
first-commit file that fails (and what then fails with it) until the rest compiles, and writes that
list back. The list only shrinks: a file that is in the build and now fails is reported, not
excluded. Run from the project root after one `mvn -q compile`. Usage: python3 tools/excludes.py"""
import glob, os, re, subprocess, sys, tempfile

pom = open("pom.xml").read()
block = re.search(r"<!-- first-commit files that do not compile yet; the list only shrinks -->(\s*<exclude>.*?</exclude>)*", pom)
old = set(re.findall(r"<exclude>(.*?)</exclude>", block.group(0)))
cp = subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.includeScope=compile",
                     "-Dmdep.outputFile=/dev/stdout"], capture_output=True, text=True).stdout
cp = re.sub(r"\x1b\[[0-9;]*m", "", cp).strip()
cp = ":".join([cp] + glob.glob("target/aar/main/*/classes.jar") + glob.glob("target/aar/main/*/libs/*.jar"))
srcs = subprocess.run("find src/main/java stubs target/generated-sources/r -name '*.java'", shell=True,
                      capture_output=True, text=True).stdout.split()
rel = lambda s: s[len("src/main/java/"):] if s.startswith("src/main/java/") else None
excl = set()
while True:
    cur = [s for s in srcs if s not in excl]
    with tempfile.TemporaryDirectory() as out:
        with open(out + "/srcs", "w") as f:
            f.write("\n".join(cur))
        r = subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "1000000",
                            "-d", out + "/c", "-cp", cp, "@" + out + "/srcs"], capture_output=True, text=True)
    bad = {os.path.relpath(b) for b in re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M)}
    if not bad:
        break
    regressed = {b for b in bad if rel(b) not in old}
    if regressed:
        print("in the build and failing now:\n  " + "\n  ".join(sorted(regressed)))
        print("\n".join(l for l in r.stderr.split("\n") if any(l.startswith(b) for b in regressed))[:6000])
        sys.exit(1)
    excl |= bad
new = sorted(rel(e) for e in excl)
block = "".join("\n            <exclude>%s</exclude>" % e for e in new)
pom = re.sub(r"(<!-- first-commit files that do not compile yet; the list only shrinks -->)(\s*<exclude>.*?</exclude>)*",
             lambda m: m.group(1) + block, pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("excluded: %d (was %d); in now: %s" % (len(new), len(old), ", ".join(sorted(old - set(new))) or "none"))
