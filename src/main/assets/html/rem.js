// Sets the root font size so that 1rem is 1/7.5 of the page width (100px on a 750px-wide design).
(function (doc, win) {
    var docEl = doc.documentElement;
    function setRem() {
        var width = docEl.clientWidth || win.innerWidth;
        if (width) {
            docEl.style.fontSize = (width / 7.5) + 'px';
        }
    }
    setRem();
    win.addEventListener('resize', setRem, false);
    doc.addEventListener('DOMContentLoaded', setRem, false);
})(document, window);
