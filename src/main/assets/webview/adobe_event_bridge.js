(function () {
    if (window._viewerEventBridge) return;
    window._viewerEventBridge = true;
    var isApi15 = VALUE_FROM_JAVA__IS_API_15;
    var bridge = window._adobedps_native_overlay;
    var start = null;

    function point(e) {
        var t = e.changedTouches[0];
        return {x: Math.round(t.pageX), y: Math.round(t.pageY), time: Date.now()};
    }

    function velocity(p) {
        if (!start) return {x: 0, y: 0};
        var dt = Math.max(p.time - start.time, 1);
        return {x: Math.round((p.x - start.x) * 1000 / dt), y: Math.round((p.y - start.y) * 1000 / dt)};
    }

    document.addEventListener('touchstart', function (e) {
        start = point(e);
        bridge.jsEvent('touchstart', start.x, start.y, 0, 0, e.defaultPrevented);
    }, false);

    if (isApi15) {
        document.addEventListener('touchmove', function (e) {
            var p = point(e), v = velocity(p);
            if (bridge.api15CanScroll(p.x, p.y, v.x, v.y)) e.preventDefault();
        }, false);
    }

    document.addEventListener('touchend', function (e) {
        var p = point(e), v = velocity(p);
        bridge.jsEvent('touchend', p.x, p.y, v.x, v.y, e.defaultPrevented);
        start = null;
    }, false);
})();
