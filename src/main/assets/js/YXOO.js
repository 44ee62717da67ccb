(function () {
    if (window.YXOO) {
        return;
    }
    function meta(name) {
        var node = document.querySelector('meta[name="' + name + '"]') || document.querySelector('meta[property="og:' + name + '"]');
        return node ? (node.getAttribute('content') || '') : '';
    }
    window.YXOO = {
        util: {
            getTitle: function () {
                return meta('title') || document.title || '';
            },
            getDesc: function () {
                return meta('description');
            },
            getImgSrc: function () {
                var image = meta('image');
                if (image) {
                    return image;
                }
                var img = document.querySelector('img');
                return img ? img.src : '';
            }
        }
    };
})();
