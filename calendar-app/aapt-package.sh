#!/bin/sh
# Makes R (for the app and every library package) and the resource apk with Debian's aapt,
# (com.garmevel.calendar names the app's R unqualified too), then tells Robolectric where they are (test_config.properties on the test class path).
# The assets are src/main/assets with what the build generates beside them in <build dir>/assets.
# Usage: aapt-package.sh <project dir> <build dir> <unpacked AARs dir>
set -e
project="$1"; build="$2"; aars="$3"; assets="$build/assets"
mkdir -p "$assets"
cp -r "$project/src/main/assets/." "$assets/"
packages="com.garmevel.calendar"; libres=""
for d in "$aars"/*/; do
    if [ -f "$d/AndroidManifest.xml" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        [ -n "$p" ] && packages="$packages${packages:+:}$p"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        libres="$libres -S $d/res"
    fi
done
mkdir -p "$build/generated-sources/r" "$build/test-classes"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$project/src/main/AndroidManifest.xml" -S "$project/src/main/res" $libres \
    -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_custom_package=com.garmevel.app
PROPS
