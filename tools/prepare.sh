#!/bin/bash
# Build step (generate-sources): unpacks the AndroidX AARs, makes R and the resource apk with aapt,
# builds the JNI library from 001_com/src/main/cpp and writes Robolectric's test_config.properties.
set -e
T="$1"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"; M="$ROOT/001_com/src/main"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d "$M/assets" ] && assets=(-A "$M/assets")
appres=(); [ -d "$M/res" ] && appres=(-S "$M/res")
aapt package -f -m --auto-add-overlay -M "$M/AndroidManifest.xml" "${appres[@]}" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.ixvevio.charting"
c=("$M"/cpp/*.c)
if [ -f "${c[0]}" ]; then
  J="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
  gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o "$T/native/libHTTPCon.so" "${c[@]}" -lpthread
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$M/AndroidManifest.xml
android_merged_assets=$M/assets
android_custom_package=com.alvivo.speedtest
P
