#!/usr/bin/env python3
"""Stand-in for the company's HTTP API, the Qiniu upload host and the image hosts.

Listens on 127.0.0.1 as an HTTP proxy: the app's JVM is pointed at it by its proxy settings, so
every request of the app reaches it as an absolute-form request line, whatever the host; CONNECT
is answered with TLS under a certificate for the API hosts that the app calls over https (made
with openssl, with a PKCS12 trust store made with keytool, in the folder given by --tls).
Requests are routed by their endpoint name, the last two parts of the path. State is kept in
memory, seeded from seed.json; order dates there are day offsets from today. Standard library
only.

    python3 stubs/backend.py [--port N] [--tls DIR] [--seed FILE]

prints "listening on 127.0.0.1:PORT" once it is ready.
"""
import argparse, copy, datetime, email.parser, html, json, os, secrets, ssl, subprocess
import threading, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
TLS_HOSTS = ['api.example', 'api.orders.example', 'api.service.example', 'api.courier.example', 'm.orders.example']
TRUST_PASSWORD = 'changeit'
PAGE_SIZE = 10
DONE = 6  # parent_status of a finished order


class State:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.phone = seed['admin_phone']
        self.users = {u['userid']: dict(u) for u in seed['users']}
        self.combos = list(seed['combos'])
        self.steps = list(seed['steps'])
        self.tokens, self.files, self.reports = set(), {}, {}
        self.flow_id = 0
        today = datetime.date.today()
        self.orders = []
        for o in copy.deepcopy(seed['orders']):
            o['date'] = (today + datetime.timedelta(days=o.pop('day'))).isoformat()
            done = o.pop('done', [])
            o['records'] = []
            for num in done:
                step = self.step(num)
                self.record(o, step['action'], '1', step['parent_stauts'], num)
            o.setdefault('parent_status', max([0] + [self.step(n)['parent_stauts'] for n in done]))
            self.orders.append(o)

    def step(self, num):
        return next(s for s in self.steps if s['num'] == num)

    def record(self, order, name, code, parent_status, num):
        self.flow_id += 1
        now = datetime.datetime.now()
        order['records'].append({'date': now.strftime('%Y-%m-%d'), 'time': now.strftime('%H:%M'),
                                 'order_state_code': code, 'order_state_name': name,
                                 'parent_status': int(parent_status), 'num': int(num), 'picurl': '',
                                 'flow_id': self.flow_id})

    def order(self, f):
        for key in ('order_sn', 'order_id'):
            if f.get(key):
                return next((o for o in self.orders if o[key] == f[key]), None)
        return None


def ok(**data):
    return dict(statusCode='200', **data)


def fail(msg, code='400'):
    return {'statusCode': code, 'msg': msg}


def express(o):
    """An order as the lists show it (ExpressInfo)."""
    last = o['records'][-1]['order_state_name'] if o['records'] else '待领件'
    keys = ('order_id', 'order_sn', 'name', 'mobile', 'address', 'car_style', 'car_num', 'come_time',
            'payment_message', 'is_report', 'is_vin_pic', 'is_signature', 'parent_status', 'order_type',
            'vin_pic', 'signature_pic', 'order_time')
    return dict({k: o.get(k, '') for k in keys}, order_state_name=last)


def period(o):
    hour = int(o['order_time'].split(':')[0])
    return 'am' if hour < 12 else 'pm' if hour < 18 else 'night'


def money(value):
    return '%.2f' % value


# ---- endpoints: each takes the state and the form fields, answers a JSON object ----

def login(s, f):
    u = next((u for u in s.users.values() if u['username'] == f.get('username')), None)
    if u is None or u['password'] != f.get('password'):
        return fail('用户名或密码错误')
    return ok(userid=u['userid'], name=u['name'])


def reset_password(s, f):
    u = s.users.get(f.get('id'))
    if u is None or u['password'] != f.get('password') or not f.get('newpassword'):
        return fail('原密码错误')
    u['password'] = f['newpassword']
    return ok()


def mine(s, f):
    return [o for o in s.orders if o['technician'] == f.get('id')]


def index_message(s, f):
    today = datetime.date.today()
    monday = today - datetime.timedelta(days=today.weekday())
    orders = mine(s, f)
    day = lambda o: datetime.date.fromisoformat(o['date'])
    this_week = [o for o in orders if monday <= day(o) < monday + datetime.timedelta(days=7)]
    done = [o for o in orders if o['parent_status'] >= DONE]
    count = lambda os: str(len(os))
    data = {'daily_' + p: count([o for o in orders if day(o) == today and period(o) == p]) for p in ('am', 'pm', 'night')}
    data.update(tomorrow=count([o for o in orders if day(o) == today + datetime.timedelta(days=1)]),
                weekly=count(this_week), total=count(orders), finish_total=count(done),
                finish_week=count([o for o in this_week if o['parent_status'] >= DONE]),
                finish_month=count([o for o in done if o['date'][:7] == today.isoformat()[:7]]))
    return ok(data=data)


def statistics(s, f):
    months = {}
    for o in mine(s, f):
        days = months.setdefault(o['date'][:7], {})
        row = days.setdefault(o['date'], {'date': o['date'], 'am': 0, 'pm': 0, 'night': 0, 'total': 0})
        row[period(o)] += 1
        row['total'] += 1
    if not months:
        return fail('没有统计数据')
    data = []
    for month in sorted(months, reverse=True):
        rows = [{k: str(v) for k, v in months[month][d].items()} for d in sorted(months[month])]
        data.append({'month': month, 'total': str(sum(int(r['total']) for r in rows)), 'list': rows})
    return ok(data=data)


def order_list(s, f):
    orders = mine(s, f)
    if f.get('type') == '1':
        orders = [o for o in orders if o['parent_status'] <= 1]
    else:
        orders = [o for o in orders if o['date'] == (f.get('date') or datetime.date.today().isoformat())]
    orders.sort(key=lambda o: (o['date'], o['order_time'], o['order_sn']))
    page = int(f.get('page') or 0)
    rows = orders[page * PAGE_SIZE:(page + 1) * PAGE_SIZE]
    return ok(data=[express(o) for o in rows]) if rows else fail('没有更多订单')


def order_process(s, f):
    return ok(data=s.steps) if s.order(f) else fail('订单不存在')


def process_status(s, f):
    o = s.order(f)
    return ok(data=o['records']) if o and o['records'] else fail('没有保养记录')


def set_process_status(s, f):
    o = s.order(f)
    if o is None or not f.get('order_state_name'):
        return fail('订单不存在')
    s.record(o, f['order_state_name'], f.get('order_state_code', '1'), f.get('parent_status') or 0, f.get('num') or 0)
    if f.get('order_state_code') != '0':
        o['parent_status'] = int(f.get('parent_status') or 0)
    return ok()


def goods_out(s, f):
    o = s.order(f)
    if o is None:
        return fail('订单不存在')
    o['goods_out'] = '1'
    return ok()


def goods_message(s, f):
    o = s.order(f)
    if o is None:
        return fail('订单不存在')
    return ok(data=['%s %s（%s）' % (g['goods_cate'], g['goods_name'], g['goods_sn']) for g in o['goods']])


def detail(s, f):
    o = s.order(f)
    if o is None:
        return fail('订单不存在')
    c = o['customer']
    goods = sum(float(g['goods_price']) for g in o['goods'])
    return ok(data={
        'base': {'order_sn': o['order_sn'], 'user_id': o['member'], 'create_time': o['date'] + ' 08:00'},
        'customer': {'name': o['name'], 'mobile': o['mobile'], 'address': o['address'],
                     'order_time': o['date'] + ' ' + o['order_time'], 'car_style': o['car_style'],
                     'car_num': o['car_num'], 'car_license': c['car_license'], 'payment_method': c['payment_method'],
                     'invoice_type': c['invoice_type'], 'invoice_title': c['invoice_title']},
        'service': o['service'], 'goods': o['goods'],
        'discount': {'total_str': money(o['labour']), 'discount_content': o['discount_content'],
                     'discount': money(o['discount']), 'cost': money(goods + o['labour'] - o['discount'])}})


def combo_info(s, f):
    return ok(data=s.combos)


def report(s, f):
    o = s.order(f)
    if o is None or not f.get('report_content'):
        return fail('提交失败')
    s.reports[o['order_id']] = {'technicianname': f.get('technicianname', ''), 'content': f['report_content']}
    o['is_report'] = '1'
    return ok()


def token(s, f):
    t = secrets.token_hex(16)
    s.tokens.add(t)
    return ok(Token=t)


def picture(s, f):
    o = s.order(f)
    if o is None or not f.get('picurl'):
        return fail('订单不存在')
    kind = f.get('type')
    if kind == '1':
        o.update(signature_pic=f['picurl'], is_signature='1')
    elif kind == '3':
        o.update(vin_pic=f['picurl'], is_vin_pic='1')
    elif kind == '2':
        rec = next((r for r in o['records'] if str(r['flow_id']) == f.get('flow_id')), None)
        if rec is None:
            return fail('保养记录不存在')
        rec['picurl'] = f['picurl']
    else:
        return fail('图片类型错误')
    return ok()


def address(s, f):
    u = s.users.get(f.get('id'))
    if u is None or not f.get('lon') or not f.get('lat'):
        return fail('用户不存在')
    u['position'] = {'lon': f['lon'], 'lat': f['lat'], 'time': datetime.datetime.now().isoformat()}
    return ok()


ROUTES = {'User/login': login, 'User/resetPassword': reset_password, 'Index/getPhoneNumber':
          lambda s, f: ok(data=s.phone), 'Index/getIndexMessage': index_message,
          'Index/getStatistics': statistics, 'Index/getOrderList': order_list,
          'Index/getOrderProcess': order_process, 'Index/getProcessStatus': process_status,
          'Index/setProcessStatus': set_process_status, 'Index/setGoodsOut': goods_out,
          'Index/getGoodsMessage': goods_message, 'Index/getDetial': detail, 'Index/getComboInfo': combo_info,
          'Index/getReport': report, 'Token/getToken': token, 'Index/setPicture': picture,
          'Index/setAddress': address}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def send(self, status, body, kind='application/json; charset=utf-8'):
        if isinstance(body, dict):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def do_CONNECT(self):
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.wfile.flush()
        tls = self.server.tls.wrap_socket(self.connection, server_side=True)
        Handler(tls, self.client_address, self.server)
        self.close_connection = True

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        parts = [p for p in url.path.split('/') if p]
        state = self.server.state
        with state.lock:
            if parts == ['_state']:
                return self.send(200, {'users': state.users, 'orders': state.orders, 'reports': state.reports})
            if parts[-2:] == ['user', 'getReport']:
                return self.report_page(urllib.parse.parse_qs(url.query).get('order_id', [''])[0])
            if len(parts) == 1 and parts[0] in state.files:
                data = state.files[parts[0]]
                return self.send(200, data, 'image/png' if data[:4] == b'\x89PNG' else 'image/jpeg')
        self.send(404, fail('not found', '404'))

    def report_page(self, order_id):
        rep = self.server.state.reports.get(order_id)
        if rep is None:
            return self.send(404, '<html><body>暂无检测报告</body></html>', 'text/html; charset=utf-8')
        rows = ''.join('<tr><td>%s</td><td>%s</td></tr>' % (html.escape(k), html.escape(str(v)))
                       for k, v in sorted(json.loads(rep['content']).items()))
        page = '<html><head><title>检测报告</title></head><body><h1>检测报告 %s</h1><p>技师：%s</p><table>%s</table></body></html>' % (
            html.escape(order_id), html.escape(rep['technicianname']), rows)
        self.send(200, page, 'text/html; charset=utf-8')

    def do_POST(self):
        url = urllib.parse.urlsplit(self.path)
        parts = [p for p in url.path.split('/') if p]
        data = self.body()
        state = self.server.state
        if not parts:
            return self.upload(data)
        route = ROUTES.get('/'.join(parts[-2:]))
        if route is None:
            return self.send(404, fail('no such endpoint', '404'))
        fields = {k: v[0] for k, v in urllib.parse.parse_qs(data.decode('utf-8'), keep_blank_values=True).items()}
        with state.lock:
            answer = route(state, fields)
        self.send(200, answer)

    def upload(self, data):
        """The upload host: a multipart form of token, key and file."""
        msg = email.parser.BytesParser().parsebytes(
            b'Content-Type: ' + self.headers.get('Content-Type', '').encode() + b'\r\n\r\n' + data)
        form = {p.get_param('name', header='content-disposition'): p.get_payload(decode=True)
                for p in (msg.get_payload() if msg.is_multipart() else [])}
        state = self.server.state
        with state.lock:
            token, key, file = (form.get(n) for n in ('token', 'key', 'file'))
            if token is None or token.decode() not in state.tokens:
                return self.send(401, {'error': 'bad token'})
            if not key or file is None:
                return self.send(400, {'error': 'no file'})
            state.files[key.decode()] = file
        self.send(200, {'key': key.decode(), 'size': len(file)})


def make_tls(folder):
    """The certificate for the https hosts and the trust store for the JVM, made once per folder
    and host list."""
    os.makedirs(folder, exist_ok=True)
    cert, key, store, hosts = (os.path.join(folder, n) for n in ('cert.pem', 'key.pem', 'truststore.p12', 'hosts'))
    names = ','.join('DNS:' + h for h in TLS_HOSTS)
    if not os.path.exists(hosts) or open(hosts).read() != names:
        if os.path.exists(store):
            os.remove(store)
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key, '-out', cert,
                        '-days', '3650', '-subj', '/CN=' + TLS_HOSTS[0], '-addext', 'subjectAltName=' + names],
                       check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'backend', '-file', cert, '-keystore', store,
                        '-storetype', 'PKCS12', '-storepass', TRUST_PASSWORD], check=True,
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        with open(hosts, 'w') as f:
            f.write(names)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    return ctx


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=0)
    parser.add_argument('--tls', default=os.path.join(HERE, '..', 'target', 'backend-tls'))
    parser.add_argument('--seed', default=os.path.join(HERE, 'seed.json'))
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    server.tls = make_tls(args.tls)
    with open(args.seed, encoding='utf-8') as f:
        server.state = State(json.load(f))
    print('listening on 127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
