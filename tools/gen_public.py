#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that exists in src/main/res
(and in the PullToRefresh library's res, unpacked by the build into target/ptr/res) is pinned to
the id that the first commit's R.java gives it. Run it after adding or removing a resource."""
import os, re, sys

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
R_JAVA = os.path.join(ROOT, 'src/main/java/com/quarinia/travelhelp/R.java')
RES = [os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'target/ptr/res')]
VALUES = os.path.join(RES[0], 'values')

def r_table():
    table, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            table[(kind, m.group(1))] = int(m.group(2), 0)
    return table

def existing():
    found, ids = set(), set()
    for res in RES:
        if not os.path.isdir(res):
            continue
        for d in sorted(os.listdir(res)):
            kind = d.split('-')[0]
            for f in sorted(os.listdir(os.path.join(res, d))):
                path = os.path.join(res, d, f)
                text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
                ids.update(re.findall(r'@\+id/(\w+)', text))
                if kind != 'values':
                    found.add((kind, f.split('.')[0]))
                    continue
                if res == RES[0] and f in ('public.xml', 'ids.xml'):
                    continue
                for tag, name in re.findall(r'<(string|color|dimen|style|attr|integer|string-array|array|bool)\s+name="([\w.]+)"', text):
                    kind2 = {'string-array': 'array'}.get(tag, tag)
                    found.add((kind2, name))
                for name in re.findall(r'<(?:enum|flag)\s+name="(\w+)"', text):
                    ids.add(name)
                for kind2, name in re.findall(r'<item\s+[^>]*?type="(\w+)"[^>]*?name="(\w+)"', text) + \
                        [(b, a) for a, b in re.findall(r'<item\s+[^>]*?name="(\w+)"[^>]*?type="(\w+)"', text)]:
                    found.add((kind2, name))
    return found, ids

def main():
    table = r_table()
    found, ids = existing()
    ids = {i for i in ids if ('id', i) not in found}
    for i in ids:
        found.add(('id', i))
    lines, missing = [], []
    for kind, name in sorted(found, key=lambda k: (k[0], k[1])):
        rid = table.get((kind, name.replace('.', '_')))
        if rid is None:
            missing.append(kind + '/' + name)
            # A name R.java lacks takes the next id after R.java's last of its type, so it can never
            # take the id of an R.java name that has no resource yet.
            known = [v for (k, _), v in table.items() if k == kind]
            if not known:
                continue
            table[(kind, name.replace('.', '_'))] = rid = max(known) + 1
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, rid))
    with open(os.path.join(VALUES, 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/gen_public.py -->\n<resources>\n'
                  + '\n'.join(lines) + '\n</resources>\n')
    with open(os.path.join(VALUES, 'ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/gen_public.py -->\n<resources>\n'
                  + ''.join('    <item type="id" name="%s" />\n' % i for i in sorted(ids)) + '</resources>\n')
    if missing:
        print('not in R.java (pinned after its last id):', ' '.join(missing), file=sys.stderr)

main()
