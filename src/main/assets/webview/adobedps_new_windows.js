(function () {
    if (window._adobedps_new_windows) return;
    window._adobedps_new_windows = true;
    window.open = function (url) {
        if (url) {
            var a = document.createElement('a');
            a.href = String(url);
            window._adobedps_native_overlay.openInNewWindow(a.href);
        }
        return null;
    };
})();
