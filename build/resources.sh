#!/usr/bin/env bash
# Build step: unpacks the AAR dependencies (classes into target/classes, res for aapt), then runs Debian's aapt to make
# the resources package Robolectric reads and the R classes. Called by pom.xml in generate-sources.
#   $1 = build dir (target), $2 = project base dir
set -euo pipefail
T=$1; B=$2
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r"
S_ARGS=(-S "$B/src/main/res")
for aar in "$T"/aar-deps/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$T/classes" || [ $? = 11 ]; }
    done
  fi
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
done
# The R packages the AARs' own classes refer to.
EXTRA=android.support.compat:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.coordinatorlayout:com.edmodo.cropper:com.facebook.drawee
mkdir -p "$T/gen-r"
A_ARGS=(); [ -d "$B/src/main/assets" ] && A_ARGS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${S_ARGS[@]}" \
  "${A_ARGS[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/gen-r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
# The app's code was written as many library modules, one R package each; all share the one resource set, so each
# of those R classes is the app's R under another name.
sed -i 's/^public final class R {/public class R {/' "$T/gen-r/com/galnovel/fortune/R.java"
# Only replace the sources that changed, so that javac's incremental check stays quiet.
(cd "$T/gen-r" && find . -name R.java) | while read -r f; do
  cmp -s "$T/gen-r/$f" "$T/generated-sources/r/$f" || { mkdir -p "$(dirname "$T/generated-sources/r/$f")"; cp "$T/gen-r/$f" "$T/generated-sources/r/$f"; }
done
for p in $(tr ' ' '\n' < "$B/build/r-packages.txt"); do
  f="$T/generated-sources/r/${p//.//}/R.java"
  [ -f "$f" ] && continue
  mkdir -p "$(dirname "$f")"
  printf 'package %s;\n\npublic final class R extends com.galnovel.fortune.R {\n}\n' "$p" > "$f"
done
