#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources):
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}/*.aar
#  2. puts each AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
#     target/classes (main AARs) or target/test-classes (test AARs): directories Maven already
#     has on the compile/test class path
#  3. runs Debian's aapt over the app's res/ (+ assets/) plus every AAR's res/: the resource APK
#     target/android/resources.ap_, the app's R.java, and R.java for every AAR package (its own
#     R.txt symbols, ids from the packed table), all under target/generated-sources/r, and
#     compiles them into target/classes
#     and BuildConfig.java (API_BASE_URL from the environment, as the pom's api.base.url hands it)
#  4. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
# Needs: bash, coreutils/sed/grep, a JDK 11+ (runs tools/UnpackAars.java as a source file),
#        Debian's aapt and android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
base=$(cd "${1:?usage: android-prepare.sh <project basedir>}" && pwd)
t=$base/target
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-prepare: needs Debian's aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1+2: unpack the AARs; their classes.jar and libs/*.jar go into the class path directories.
# target/classes starts empty on every run: kapt reads it (for the AAR classes and R) and must not
# find the app's classes of an earlier run there (Hilt would skip its root as already processed).
rm -rf "$t/classes"
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$base/tools/UnpackAars.java" \
  "$t/aar/main" "$t/classes" "$t/aar/test" "$t/test-classes"

# AAR resources are compiled by AGP's aapt2; Debian's aapt (v1, framework API 29) needs rewrites:
#  - <id name="x"/> (aapt2 syntax)  ->  <item type="id" name="x"/>
#  - android:lStar (API 31) in core's ColorStateListItem styleable: dropped (see R alias below)
{ grep -rlE --include='*.xml' '<id name=|"android:lStar"' "$t"/aar/*/*/res 2>/dev/null || true; } | xargs -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d'

# 3: resources. App res first (it wins), then every AAR's res/.
res_args=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
for d in "$t"/aar/main/*/ "$t"/aar/test/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
r=$t/generated-sources/r
mkdir -p "$t/android" "$r"
rm -rf "${r:?}"/*
# The APK is for Robolectric only: its manifest is the app's plus the activity that
# ui-test-manifest adds to debug builds (createComposeRule() launches it).
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  "$base/src/main/AndroidManifest.xml" > "$t/android/AndroidManifest.xml"
"$AAPT" package -f --auto-add-overlay --no-crunch \
  -M "$t/android/AndroidManifest.xml" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --min-sdk-version 26 --target-sdk-version 34 \
  -m -J "$r" --output-text-symbols "$t/android" \
  -F "$t/android/resources.ap_"

# R classes of the AAR packages, as AGP makes them: the symbols of the AAR's own R.txt with the
# final ids of the app's R.txt (aapt --extra-packages would give every package every symbol).
# android:lStar (API 31) was dropped from core's ColorStateListItem above: its index field
# points at the app-namespace lStar of the same styleable.
for d in "$t"/aar/main/*/ "$t"/aar/test/*/; do
  [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  out=$r/${pkg//.//}/R.java
  [ -e "$out" ] && continue   # two AARs with one package: the first one's R.txt wins
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    { k = $2 " " $3
      if (!(k in val) && $3 ~ /_android_lStar$/) { k2 = k; sub(/_android_lStar$/, "_lStar", k2); if (k2 in val) val[k] = val[k2] }
      if (!(k in val)) next   # stale symbol of an old transitive-R AAR: not in the table, as with AGP
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "        public static final " $1 " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
          print "}" }' "$t/android/R.txt" "$d/R.txt" > "$out"
done

# BuildConfig, as AGP would make it: the manifest's versionCode and the backend's base URL
# (blank = offline mode).
version_code=$(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n1)
mkdir -p "$r/com/alvanor/app"
cat > "$r/com/alvanor/app/BuildConfig.java" <<JAVA
package com.alvanor.app;

public final class BuildConfig {
    public static final int VERSION_CODE = ${version_code:-1};
    public static final String API_BASE_URL = "${API_BASE_URL-}";
}
JAVA

# The R and BuildConfig classes go straight into target/classes, where kapt and kotlinc find them.
find "$r" -name R.java -o -name BuildConfig.java > "$t/android/r-sources.txt"
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 --release 17 -proc:none \
  -d "$t/classes" @"$t/android/r-sources.txt"

# 4: Robolectric build-system config
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$t/android/AndroidManifest.xml
PROPS
