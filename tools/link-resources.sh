#!/usr/bin/env bash
# Puts the unpacked Android libraries (AARs) where javac and Robolectric see them, and links the
# app's and the libraries' resources with aapt: R classes, and the resource package Robolectric loads.
# Usage: link-resources.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
root=$1; out=$2; framework=$3
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(); packages=()
for file in "$out"/aars/*.aar; do
  aar="${file%.aar}/"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  # androidx.test (brought by Robolectric) is for the tests alone
  case "$(basename "$aar")" in monitor-*|espresso-*) dest="$out/test-classes" ;; *) dest="$out/classes" ;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest"
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res+=(-S "$aar"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res[@]}" -I "$framework" -J "$out/generated-sources/r" \
  --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.norvevia.beenary
PROPS
