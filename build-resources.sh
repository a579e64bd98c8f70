#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, links the resources with Debian's aapt,
# checks aapt's ids against the committed R.java and puts the AARs' classes on the class paths.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R=src/main/java/nl/telbevel/sarijopenapp/R.java
GEN=$T/generated-sources/aapt
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes"

unpack() { # $1 aar, $2 class folder
  local d="$T/aar/$(basename "$1" .aar)"
  [ -d "$d" ] && return 0
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  return 0
}
for a in $T/aar-main/*.aar; do unpack "$a" "$T/classes"; done
for a in $T/aar-test/*.aar; do unpack "$a" "$T/test-classes"; done

res=() pkgs=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^$' | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$GEN" -F "$T/resources.ap_"

# The committed R.java is the app's R: each of its names must have aapt's id, and each R name
# that the code uses must be in it.
python3 - "$GEN/nl/telbevel/sarijopenapp/R.java" "$APP_R" <<'EOF'
import re, sys, pathlib
def table(path):
    t, cls = {}, None
    for line in open(path):
        m = re.search(r'class (\w+) \{', line)
        if m: cls = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m and cls != 'styleable': t[cls + '.' + m.group(1)] = int(m.group(2), 16)
    return t
gen, app = table(sys.argv[1]), table(sys.argv[2])
bad = [f'{k}: R.java {app[k]:#x}, aapt {gen.get(k, 0):#x}' for k in app if gen.get(k) != app[k]]
used = set()
for f in list(pathlib.Path('src/main/java').rglob('*.kt')) + list(pathlib.Path('src/main/java').rglob('*.java')):
    used |= {m.group(1) + '.' + m.group(2) for m in re.finditer(r'(?<![\w.])R\.(\w+)\.(\w+)', f.read_text())}
bad += [f'{k}: used by the code, not in R.java' for k in sorted(used) if k not in app and not k.startswith('styleable.')]
if bad:
    sys.exit('R.java and the resources disagree:\n  ' + '\n  '.join(bad))
EOF
rm "$GEN/nl/telbevel/sarijopenapp/R.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=nl.telbevel.sarijopenapp
EOF
