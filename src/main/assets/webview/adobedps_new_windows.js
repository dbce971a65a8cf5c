(function () {
    if (window._viewerNewWindows) return;
    window._viewerNewWindows = true;
    window.open = function (url) {
        if (url) {
            var a = document.createElement('a');
            a.href = String(url);
            window._adobedps_native_overlay.openInNewWindow(a.href);
        }
        return null;
    };
})();
