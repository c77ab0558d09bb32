#!/usr/bin/env bash
# generate-sources step: unpack the AARs (classes into target/classes), build the native
# stand-in library, copy the Java stand-ins into the source set, and run aapt for R and the
# resources that Robolectric reads.
set -euo pipefail
framework_res="$1"
t="${2:-target}"
mkdir -p $t/classes $t/aars $t/generated-sources/r $t/native $t/test-classes/com/android/tools

# AARs: each unpacked in its own folder; its classes.jar and libs/*.jar into target/classes
res_args=()
packages=(com.calravo.core com.calravo.imlib com.calravo.qqpurchase com.priletor.core.player)
for aar in $t/aars/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d $t/classes || [ $? -le 11 ]; }
    done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# native stand-in for libcalravo-security (stubs/native)
jhome=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$t/native/lib$(basename "$c" .c).so" "$c"
done

# TLS for the stand-in server (stubs/server): a self-signed certificate naming every host of
# stubs/server/data/hosts (and *.shop.example); the server's key store and the clients' trust store
if [ ! -f $t/stub-trust.jks ] || [ stubs/server/data/hosts -nt $t/stub-trust.jks ]; then
  san=$(sed -n 's/^\([^#][^ ]*\)$/dns:\1/p' stubs/server/data/hosts | paste -sd, -)
  rm -f $t/stub-server.jks $t/stub-trust.jks $t/stub-server.cer
  "$jhome/bin/keytool" -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub server" -ext "SAN=dns:*.shop.example,$san" \
    -keystore $t/stub-server.jks -storepass changeit -keypass changeit 2>/dev/null
  "$jhome/bin/keytool" -exportcert -alias stub-server -keystore $t/stub-server.jks -storepass changeit -file $t/stub-server.cer 2>/dev/null
  "$jhome/bin/keytool" -importcert -noprompt -alias stub-server -file $t/stub-server.cer \
    -keystore $t/stub-trust.jks -storepass changeit 2>/dev/null
fi
# -Djdk.net.hosts.file names this file; the server rewrites it when it starts
[ -f $t/stub-hosts ] || echo "127.0.0.1 localhost" > $t/stub-hosts

# Java stand-ins compile with the app
rm -rf $t/generated-sources/stubs.new
[ -d stubs/java ] && cp -r stubs/java $t/generated-sources/stubs.new && rm -rf $t/generated-sources/stubs && mv $t/generated-sources/stubs.new $t/generated-sources/stubs

# R for the app, core, imlib, ... and each AAR package with resources
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -f $t/resources.ap_
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" "${assets[@]}" -I "$framework_res" \
  -J $t/generated-sources/r -F $t/resources.ap_ 2>&1 | grep -v '^warning' >&2 || true
[ -f $t/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $t && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.calravo.purchase
PROPS
