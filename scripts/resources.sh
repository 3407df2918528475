#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin in generate-sources): unpacks the AARs that
# copy-dependencies left in target/aar, puts their classes on the class paths, compiles the
# resources with Debian's aapt into R and target/resources.ap_, and tells Robolectric where they are.
set -e
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=
for aar in $t/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out -x 'META-INF/*'
    [ "$scope" = test ] && continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    # every library whose classes use its own R gets one, generated here
    if [ -s "$d/R.txt" ]; then
        pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets --extra-packages "${pkgs#:}" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" \
    > $t/test-classes/com/android/tools/test_config.properties
