#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R (and butterknife's R2) with Debian's aapt.
# Run by Maven in generate-sources, from the project's root, after the AARs are copied to target/aars.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-res"
res_args=(-S src/main/res)
packages=com.zh.common
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*'; done
  # the support library's own resources repeat androidx.core's: only its classes are used
  case "$name" in com.android.support.*) continue ;; esac
  if [ -d "$dir/res" ]; then
    # aapt2-era AARs write <id name="x"/>; aapt v1 only takes <item type="id" name="x"/>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"
# butterknife's R2: a copy of the app's R under the name R2
r="$T/generated-sources/r/com/pribero/home"
sed -e 's/\bclass R\b/class R2/' "$r/R.java" > "$r/R2.java"
# Robolectric (binary resources) reads this from the test class path
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pribero.home
PROPS
