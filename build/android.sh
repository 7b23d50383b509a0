#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs, makes R and resources.ap_ with Debian's aapt, the Robolectric
# test config, and the key store, trust store and hosts file of the back-end stand-in.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
aars=$t/aars
mkdir -p "$t/classes" "$t/aar-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/host"

res_args=()
packages=(com.nornevel.tubadistributor com.nornevel.component_mine com.prinelio.base_code com.prinelio.lib_pay com.prinelio.lib_sharelogin)
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$t/aar-classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# The AARs' classes go on the class path as one jar (pom.xml, profile aar-classes).
if [ ! -f "$t/aar-classes.jar" ] || [ -n "$(find "$t/aar-classes" -newer "$t/aar-classes.jar" -print -quit)" ]; then
  jar cf "$t/aar-classes.jar" -C "$t/aar-classes" .
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/classes/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/classes/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.nornevel.tubadistributor
PROPS

# The back-end stand-in: every host name the app calls, on this machine.
hosts=$(grep -rhoE '[a-zA-Z0-9.-]+\.example\b' "$base/src/main/java" | sort -u | grep -v '^com\.example$')
if [ ! -f "$t/host/keystore.p12" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias host -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext "SAN=${san%,}" -keystore "$t/host/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias host -keystore "$t/host/keystore.p12" -storepass changeit -file "$t/host/host.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias host -file "$t/host/host.cer" -keystore "$t/host/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$t/host/hosts"
