(function () {
    if (window.BimaJSBridge) {
        return;
    }
    var callbacks = {};
    var seq = 0;
    window.BimaJSBridge = {
        invoke: function (methodName, data, callback) {
            var callbackId = '';
            if (typeof callback === 'function') {
                callbackId = 'cb_' + (++seq);
                callbacks[callbackId] = callback;
            }
            window.bimaNative.call(JSON.stringify({
                methodName: methodName,
                data: JSON.stringify(data || {}),
                callbackId: callbackId
            }));
        },
        _callback: function (answer) {
            var callback = callbacks[answer.callbackId];
            if (callback) {
                delete callbacks[answer.callbackId];
                callback(answer.data);
            }
        }
    };
    var event = document.createEvent('Events');
    event.initEvent('BimaJSBridgeReady', false, false);
    document.dispatchEvent(event);
})();
