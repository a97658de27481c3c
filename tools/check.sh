#!/usr/bin/env bash
# Developer check: compiles main + stubs (+ tests with -t) with javac into OUT (default /tmp/check-$USER-$$),
# regenerating R into OUT/r first. Prints javac's errors. Needs target/cp.txt and target/aar-x (run `mvn generate-sources` once).
set -u
cd "$(dirname "$0")/.."
OUT=${OUT:-/tmp/check-$$}
mkdir -p $OUT/r $OUT/classes
if [ ! -f target/cp.txt ]; then mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null; fi
res=(); pkgs=()
for d in target/aar-x/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J $OUT/r 2>&1 | grep -v libpng
find src/main/java stubs/java $OUT/r -name '*.java' > $OUT/files.txt
if [ "${1:-}" = "-t" ]; then  # with tests: leave out the files pom.xml excludes
  sed -n 's|.*<exclude>\(.*\)</exclude>.*|src/main/java/\1|p' pom.xml | sed 's/[*]/$$/' > $OUT/excluded.txt
  grep -vxFf $OUT/excluded.txt $OUT/files.txt > $OUT/f2.txt; mv $OUT/f2.txt $OUT/files.txt
  find src/test/java stubs/server/java -name '*.java' >> $OUT/files.txt
fi
javac -nowarn -proc:none -encoding UTF-8 -source 1.8 -target 1.8 -Xmaxerrs 100000 -d $OUT/classes \
  -cp "target/classes:$(cat target/cp.txt)" @$OUT/files.txt 2>&1 | grep -v '^Note:\|^warning: \[options\]'
