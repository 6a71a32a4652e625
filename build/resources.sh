#!/usr/bin/env bash
# Builds what Android's own tools would: puts each AAR's classes on the class path, runs Debian's
# aapt over the app's and the AARs' resources to make R.java and a resource apk, and points
# Robolectric at the manifest and that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKG=com.garvora.mymusic.musicplayer.music.player.mp3.freemusic
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
extra=()
for aar in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extras=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res[@]}" \
  -A src/main/assets --custom-package $PKG --extra-packages "$extras" \
  -J $T/generated-sources/r -F $T/resources.ap_
# aapt writes a Manifest.java for the declared permission; the project keeps its own.
rm -f $T/generated-sources/r/${PKG//.//}/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS
