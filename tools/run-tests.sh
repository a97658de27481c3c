#!/usr/bin/env bash
# Developer tool: compiles main + stubs + tests into OUT (like tools/check.sh -t) and runs the named test classes
# with JUnit under Robolectric, outside Maven, so several people can run tests at once. Each run needs its own
# stub-server ports: PORT (default 20000 + a hash of OUT) and PORT+1.
#   OUT=/tmp/me bash tools/run-tests.sh com.lantera.chemucao.ui.LoginActivityTest [more classes]
set -u
cd "$(dirname "$0")/.."
OUT=${OUT:-/tmp/run-$$}
PORT=${PORT:-$((20000 + $(echo "$OUT" | cksum | cut -c1-4) % 9000 * 2))}
export OUT
bash tools/check.sh -t > $OUT/compile.log 2>&1
if grep -q "error" $OUT/compile.log; then grep -A3 "error" $OUT/compile.log | head -60; echo "COMPILE FAILED"; exit 1; fi
mkdir -p $OUT/testres/com/android/tools
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(for d in target/aar-x/*; do [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && echo "-S $d/res"; done) \
  -I /usr/share/android-framework-res/framework-res.apk -F $OUT/resources.ap_ 2>&1 | grep -v libpng
cat > $OUT/testres/com/android/tools/test_config.properties <<P
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lantera.chemucao
P
cp -r stubs/resources/. $OUT/classes/
cp -r stubs/server/resources/. src/test/resources/. $OUT/classes/
java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED ${JAVA_OPTS:-} -Drobolectric.usePreinstrumentedJars=false -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT \
  -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$((PORT + 1)) \
  -Djavax.net.ssl.trustStore=$PWD/stubs/server/resources/stub-truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "$OUT/testres:$OUT/classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore "$@"
