#!/usr/bin/env bash
# generate-sources step (exec-maven-plugin), cwd = project basedir; $1 = the build directory.
# 1. lays target/src-built: src/main/java less build/left-out.txt, plus each stubs/<name>/;
#    paths listed in <build dir>/skip.txt are left out of that build;
# 2. unpacks the AARs (classes into target/classes, res for aapt);
# 3. aapt: R for the app's packages and for each stub with res, resources.ap_ for Robolectric;
# 4. an R for each library package holding its own symbols only (build/library-r.py).
# Between 2 and 3, build/jetify.py points old libraries' android.support names at androidx.
set -euo pipefail
T=${1:-target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
APP_EXTRA_PACKAGES=com.fentenor.app.live:com.fentenor.ec:com.fentenor.core:com.fentenor.core.ui

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. the source tree that kotlinc and javac compile
rm -rf "$T/src-built"; mkdir -p "$T/src-built"
python3 - "$T/src-built" "$T/skip.txt" <<'PY'
import os, sys
out = sys.argv[1]
def listed(f):
    if not os.path.exists(f): return set()
    return {l.strip() for l in open(f, encoding='utf-8') if l.strip() and not l.startswith('#')}
skip = listed('build/left-out.txt') | listed(sys.argv[2])
def link(src, rel):
    dst = os.path.join(out, rel)
    os.makedirs(os.path.dirname(dst), exist_ok=True)
    if os.path.lexists(dst): sys.exit('two sources for ' + rel + ': ' + src)
    os.symlink(os.path.abspath(src), dst)
for root, dirs, files in os.walk('src/main/java'):
    for f in files:
        p = os.path.join(root, f); rel = os.path.relpath(p, 'src/main/java')
        if rel not in skip and f.endswith(('.java', '.kt')): link(p, rel)
if os.path.isdir('stubs'):
    for name in sorted(os.listdir('stubs')):
        base = os.path.join('stubs', name)
        if name == 'server' or not os.path.isdir(base): continue
        for root, dirs, files in os.walk(base):
            dirs[:] = [d for d in dirs if not (root == base and d == 'res')]
            for f in files:
                if f.endswith(('.java', '.kt')):
                    p = os.path.join(root, f); link(p, os.path.relpath(p, base))
PY

# 2. AARs
extract() { mkdir -p "$2"; unzip -qo "$1" -d "$2"; }   # keep META-INF: kotlinc needs the *.kotlin_module files
mkdir -p "$T/classes" "$T/test-classes"
fix_res() {   # aapt2-era XML that aapt v1 rejects
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;'
  find "$1/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}
unpack_all() { # $1 = dir of .aar files, $2 = unpack root, $3 = class dir
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    local n; n=$(basename "$aar" .aar)
    local d="$2/$n" mark="$3/.aar-$n"
    [ -f "$mark" ] && [ "$mark" -nt "$aar" ] && [ -d "$d" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    fix_res "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$3"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$3"; done
    touch "$mark"
  done
}
unpack_all "$T/aar-files/main" "$T/aars" "$T/classes"
python3 build/jetify.py "$T/classes"   # support-library names in old libraries -> androidx
unpack_all "$T/aar-files/test" "$T/test-aars" "$T/test-classes"

# 3. aapt
res_args=() extra=$APP_EXTRA_PACKAGES
for d in stubs/*/; do
  if [ -d "$d/res" ]; then res_args+=(-S "${d%/}/res"); extra="$extra:$(cat "$d/r-package.txt")"; fi
done
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "${d%/}/res"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
if [ -f "$T/resources.ap_" ] && [ -d "$T/generated-sources/r" ] && \
   [ -z "$(find src/main/res src/main/assets stubs/*/res $MANIFEST build "$T/aar-files" -newer "$T/resources.ap_" -print -quit 2>/dev/null)" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M $MANIFEST \
  -S src/main/res "${res_args[@]}" -I "$FRAMEWORK_RES" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/resources.ap_"

# 4. library R classes
python3 build/library-r.py "$T"
