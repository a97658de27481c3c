#!/usr/bin/env python3
"""Rewrites pom.xml's exclude list: every main source file that does not compile with the rest.
Developer tool: run after `mvn generate-sources`; it compiles with javac, drops failing files until
the remainder compiles, and writes the failing ones between EXCLUDES-BEGIN and EXCLUDES-END."""
import os, re, subprocess, sys, tempfile
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
files = subprocess.run("find src/main/java stubs/java target/generated-sources/r -name '*.java'", shell=True,
                       capture_output=True, text=True).stdout.split()
cp = "target/classes:" + open("target/cp.txt").read().strip()
inc = set(files)
out = tempfile.mkdtemp()
while True:
    with open(out + "/files", "w") as f:
        f.write("\n".join(sorted(inc)))
    r = subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-source", "1.8", "-target", "1.8",
                        "-Xmaxerrs", "100000", "-d", out, "-cp", cp, "@" + out + "/files"], capture_output=True, text=True)
    bad = set(re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M)) & inc
    if not bad:
        if r.returncode != 0:
            sys.exit(r.stderr)
        break
    inc -= bad
excl = sorted(f[len("src/main/java/"):] for f in set(files) - inc if f.startswith("src/main/java/"))
lines = "".join("            <exclude>%s</exclude>\n" % f.replace("$$", "*") for f in excl)  # Maven reads $$ as $
pom = open("pom.xml").read()
pom = re.sub(r"(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("%d files in, %d excluded" % (len(inc), len(excl)))
for f in sorted(set(files) - inc):
    if not f.startswith("src/main/java/"):
        print("does not compile:", f)
