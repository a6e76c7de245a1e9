#!/usr/bin/env bash
# Build step run by Maven (initialize phase): jetifies the support-library AAR and the ARouter
# compiler, puts each AAR's classes on the class path (runtime ones in target/classes, test-only
# ones in target/test-classes), links all resources with Debian's aapt into the R classes and the
# resource apk, and writes the config through which Robolectric finds manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
JCP="$T/jetifier/*"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar" "$T/generated-sources/r" "$T/lstar/res/values"

# Jetifier, as Gradle's enableJetifier: support-library names become their AndroidX names.
for a in "$T"/aars/all/arouter-api-*.aar; do java -cp "$JCP" tools/Jetify.java "$a" "$a.jet"; [ ! -f "$a.jet" ] || mv "$a.jet" "$a"; done
java -cp "$JCP" tools/Jetify.java "$T"/jetifier/arouter-compiler-1.5.2.jar "$T/arouter-compiler-jetified.jar"

res=() pkgs=()
for a in "$T"/aars/all/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar/$n"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  out="$T/test-classes"; [ -f "$T/aars/main/$n.aar" ] && out="$T/classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads neither <id name=""/> nor a format on a reused android: attr.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# android:lStar (API 31) is unknown to the API-29 framework-res: a one-attribute package supplies it.
cat > "$T/lstar/AndroidManifest.xml" <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
cat > "$T/lstar/res/values/public.xml" <<'X'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
X
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"
# (aapt warns once a resource about the second android package; those lines are dropped.)

app="com.zm.lib.ads:com.ixvevan.module.mine:com.ixvevan.wifipal:com.zm.module.wifipal:com.zm.module_common"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$FW" -I "$T/lstar.apk" -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$app:$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1 | { grep -v 'ResourceType W' || true; }

cat > "$T/test-classes/com/android/tools/test_config.properties" <<X
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.muxin.happysport
X
