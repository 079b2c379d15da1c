#!/bin/bash
# Runs in generate-sources: unpacks the AARs' classes, then compiles the resources with Debian's aapt into R
# (for com.teldalia.kt and the packages in $1) and into the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r target/aar/x
for a in target/aar/*.aar; do
  out=target/classes; case "$a" in */monitor-*) out=target/test-classes;; esac
  rm -f target/aar/x/classes.jar; unzip -qo "$a" classes.jar -d target/aar/x; unzip -qo target/aar/x/classes.jar -d "$out" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$1" -F target/resources.ap_
# the generated R classes are compiled here: the compiler's excludes of the committed R files would match them too
javac -nowarn -encoding UTF-8 -d target/classes $(find target/generated-sources/r -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.teldalia.kt\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
