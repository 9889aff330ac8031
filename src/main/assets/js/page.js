// Callbacks the app evaluates on the pages: each one shows what it received.
function show(name, value) {
    var p = document.createElement('pre');
    p.textContent = name + ': ' + (typeof value === 'object' ? JSON.stringify(value) : value);
    document.getElementById('log').appendChild(p);
}
['pushData', 'sendToken', 'BaseInfo', 'newChat', 'selfsMessage', 'ListenBack', 'onRestart', 'onStop',
 'hangVideo', 'pushImg', 'pushShortSound', 'getTitle', 'webByweb', 'webBywebTo'
].forEach(function (name) {
    window[name] = function (value) { show(name, value); };
});
function go(url, title, data) {
    native.PageAdjustment(JSON.stringify({url: url, title: title || '', data: data || {}}));
}
