#!/usr/bin/env python3
"""The build's Jetifier: libraries built for the old support library (ARouter, AndroidViewAnimations, JiaoZiVideoPlayer)
name android.support classes whose androidx successors are on the class path. As Android's Jetifier does, rewrite
those names in the constant pool of the unpacked library classes. $1 = the class directory."""
import os, re, struct, sys

MAP = {
    'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
    'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
    'android/support/v4/view/ViewCompat': 'androidx/core/view/ViewCompat',
    'android/support/v7/app/AppCompatActivity': 'androidx/appcompat/app/AppCompatActivity',
    'android/support/v7/view/ContextThemeWrapper': 'androidx/appcompat/view/ContextThemeWrapper',
}
NAME = re.compile(r'android/support/[\w/]+?(?=;|$|\$|<)')

def remap(data):
    if data[:4] != b'\xca\xfe\xba\xbe': return None
    count = struct.unpack('>H', data[8:10])[0]
    out, i, k, changed = [data[:10]], 10, 1, False
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n].decode('utf-8', 'surrogatepass')
            t = NAME.sub(lambda m: MAP.get(m.group(0), m.group(0)), s)
            if t != s:
                changed = True
                b = t.encode('utf-8', 'surrogatepass')
                out.append(bytes([1]) + struct.pack('>H', len(b)) + b)
            else:
                out.append(data[i:i + 3 + n])
            i += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[i:i + size]); i += size
            if tag in (5, 6): k += 1
        k += 1
    return b''.join(out) + data[i:] if changed else None

root = sys.argv[1]
for d, _, files in os.walk(root):
    rel = os.path.relpath(d, root)
    if rel.startswith(('android/support', 'androidx')): continue
    for f in files:
        if not f.endswith('.class'): continue
        p = os.path.join(d, f)
        data = open(p, 'rb').read()
        if b'android/support/' not in data: continue
        new = remap(data)
        if new: open(p, 'wb').write(new)
