#!/usr/bin/env bash
# Builds the app and starts it under Robolectric with the back-end stand-in; reads launcher commands from stdin
# (show, tap ID [N], type ID TEXT, back, wait MS, route PATH, shot FILE.png, quit; see README).
set -e
cd "$(dirname "$0")"
bash build/setup.sh </dev/null
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test </dev/null
h=target/host
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.useRealSpinnerSelection=true -Djdk.net.hosts.file=$h/hosts \
  -Djavax.net.ssl.trustStore=$h/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Dhost.keystore=$h/keystore.p12 -Dhost.storepass=changeit -Dfile.encoding=UTF-8 \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" org.junit.runner.JUnitCore host.Launcher
