#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; exec-maven-plugin runs it in generate-sources.
#  1. unpack every AAR that dependency:copy-dependencies put in target/aar-files/{main,test}
#  2. put their classes.jar (and libs/*.jar) contents into target/classes (test AARs: target/test-classes),
#     so javac, kotlinc and surefire see them (Maven puts no AAR on a class path)
#  3. aapt: src/main/res + every AAR's res/ -> target/resources.ap_ + R.java for the app package and
#     the extra app packages (full copies, same ids) + target/R.txt
#  4. each library package with resources gets a slim R.java (its own names from its R.txt, ids from
#     target/R.txt), in generated-sources/r-lib: libraries' jars hold no R
#  5. write com/android/tools/test_config.properties: where Robolectric finds manifest and resources
# usage: android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE EXTRA_APP_PACKAGES(colon separated)
set -euo pipefail
BASE=$1; TARGET=$2; APP_PKG=$3; EXTRA_APP_PKGS=$4
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "android-prep: needs aapt, unzip, $FRAMEWORK_RES: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1; }

S_ARGS=(-S "$BASE/src/main/res")    # first -S wins; the libraries' res are overlays
declare -A LIB_RTXT                 # library package -> its R.txt files (two AARs may share one)
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
for scope in main test; do
  [ "$scope" = main ] && out=$TARGET/classes || out=$TARGET/test-classes
  for aar in "$TARGET"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$TARGET/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit 11: nothing left to extract (support-v4's classes.jar holds only META-INF)
      [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
    done
    if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
      [ -d "$dir/res" ] && S_ARGS+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $dir/R.txt"
    fi
  done
done

GEN=$TARGET/generated-sources/r; GEN_LIB=$TARGET/generated-sources/r-lib
rm -rf "$GEN" "$GEN_LIB"; mkdir -p "$GEN" "$GEN_LIB"
A_ARGS=(); [ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA_APP_PKGS" \
  --output-text-symbols "$TARGET" -F "$TARGET/resources.ap_"

for pkg in "${!LIB_RTXT[@]}"; do
  java=$GEN_LIB/${pkg//.//}/R.java; mkdir -p "$(dirname "$java")"
  # R.txt lines: "int anim abc_fade_in 0x7f010000", "int[] styleable X { 0x7f03.., .. }"
  awk -v pkg="$pkg" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    !(($2 " " $3) in id) { missing++; next }
    !seen[$2 " " $3]++ {
      f[$2] = f[$2] "    public static final " $1 " " $3 " = " id[$2 " " $3] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in f) printf "  public static final class %s {\n%s  }\n", t, f[t]
          print "}"
          if (missing) print "android-prep: " missing " names of " pkg " not in R.txt" > "/dev/stderr" }' "$TARGET/R.txt" ${LIB_RTXT[$pkg]} > "$java"
done

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: R for $APP_PKG:$EXTRA_APP_PKGS, ${#LIB_RTXT[@]} library R classes"
