#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: unpack the AARs that maven-dependency-plugin
# copied, link the resources with Debian's aapt (R for the app and every library), put the AARs'
# classes on the class paths and write Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res=() packages=()
for scope in aars test-aars; do
  out="$T/classes"; [ "$scope" = test-aars ] && out="$T/test-classes"
  for aar in "$T/$scope"/*/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test-aars ] && [ -d "$T/aars/$(basename "$(dirname "$aar")")" ] && continue
    dir="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      # aapt 1 rejects a format on android: attrs that the framework already defines
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        perl -pi -e 's/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g; s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g' {} + 2>/dev/null || true
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
      done
      [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
    fi
    [ "$scope" = aars ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A "$T/assets" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
abs=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_resource_apk=$abs/$T/resources.ap_
android_merged_assets=$abs/$T/assets
android_custom_package=com.symetro.app
PROPS
# The app's servers are reached on this machine (stubs/backend), never by changing the code's URLs
printf '127.0.0.1 api.example\n127.0.0.1 localhost\n' > "$T/hosts"
