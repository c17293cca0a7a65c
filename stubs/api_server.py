#!/usr/bin/env python3
"""Stand-in for the two web APIs the app calls and that can't be reached here: the quotes and poems
API (http://api.tianapi.com/txapi/) and the idiom and character dictionary API (http://v.juhe.cn/).
The app reaches it as its HTTP proxy, so it answers the absolute URLs the app sends. It pages the
quotes and poems and looks words up in api_data.json beside it. Standard library only.

    python3 stubs/api_server.py [port]    prints the port it listens on (a free one by default)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'api_data.json'), encoding='utf-8') as f:
    DATA = json.load(f)


def page(items, query):
    """num items of page number page (from 1); past the end, the API's empty answer."""
    try:
        num, number = int(query.get('num', '10')), int(query.get('page', '1'))
    except ValueError:
        num, number = 0, 0
    chosen = items[(number - 1) * num:number * num] if num > 0 and number > 0 else []
    return {'code': 200, 'msg': 'success', 'newslist': chosen} if chosen else {'code': 250, 'msg': '数据返回为空'}


def look_up(words, query, error_code):
    result = words.get(query.get('word', ''))
    if result is None:
        return {'reason': '查询不到结果', 'result': None, 'error_code': error_code}
    return {'reason': 'success', 'result': result, 'error_code': 0}


ROUTES = {
    ('api.tianapi.com', '/txapi/mingyan/index'): lambda q: page(DATA['quotes'], q),
    ('api.tianapi.com', '/txapi/poetry/index'): lambda q: page(DATA['poems'], q),
    ('v.juhe.cn', '/chengyu/query'): lambda q: look_up(DATA['idioms'], q, 215301),
    ('v.juhe.cn', '/xhzd/query'): lambda q: look_up(DATA['characters'], q, 215701),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        route = ROUTES.get((url.hostname or self.headers.get('Host', '').split(':')[0], url.path))
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        body = json.dumps(route(query) if route else {'error': 'not found'}, ensure_ascii=False).encode('utf-8')
        self.send_response(200 if route else 404)
        self.send_header('Content-Type', 'application/json;charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
