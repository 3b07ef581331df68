// The page side of the app's JS bridge. JSBridge.call(module, method, params, onSuccess, onFail)
// asks the app through prompt("jsbridge://module:port/method?{json}"); the app answers on the
// port with JSBridge._handleMessageFromNative({port, status, msg, result}) (status 1 = success).
// A port stays open: events the page registered for (back button, page resume...) come back on it.
(function () {
    var handlers = {};
    var nextPort = 1;
    window.JSBridge = {
        call: function (module, method, params, onSuccess, onFail) {
            var port = String(nextPort++);
            handlers[port] = {ok: onSuccess, fail: onFail};
            prompt('jsbridge://' + module + ':' + port + '/' + method + '?' + JSON.stringify(params || {}), '');
        },
        _handleMessageFromNative: function (message) {
            var handler = handlers[message.port];
            if (!handler) {
                return;
            }
            if (message.status === 1) {
                if (handler.ok) handler.ok(message.result);
            } else if (handler.fail) {
                handler.fail(message.msg);
            }
        }
    };
})();
