#!/usr/bin/env bash
# Compiles every file of src/main/java (and the stand-ins of stubs/ that the app uses), the pom's exclusions
# ignored, into a scratch folder, and lists the files that still fail with their error counts.
# Needs one `mvn -B compile` (or generate-sources) first for the libraries' classes and R.
# Usage: bash tools/whole-tree.sh [log file]
cd "$(dirname "$0")/.."
log=${1:-target/whole-tree.log}
[ -s target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d)
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out" -cp "target/classes:$(cat target/cp.txt)" \
  $(find src/main/java target/generated-sources/r stubs/*/main -name '*.java' 2>/dev/null) > "$log" 2>&1
rm -rf "$out"
grep -oE '^[^ :]*\.java:[0-9]+: error' "$log" | sed -E 's/:[0-9]+: error//; s|.*src/main/java/||' | sort | uniq -c | sort -rn
echo "$(grep -cE '\.java:[0-9]+: error' "$log") errors (log: $log)"
