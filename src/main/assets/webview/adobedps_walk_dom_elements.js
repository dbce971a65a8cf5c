(function () {
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) {
        var link = links[i];
        var href = link.getAttribute('href');
        if (!href || link._viewerWalked || !/^(navto|goto):/i.test(href)) continue;
        link._viewerWalked = true;
        link.addEventListener('click', function (e) {
            e.preventDefault();
            window._adobedps_native_overlay.openInNewWindow(this.getAttribute('href'));
        }, false);
    }
})();
