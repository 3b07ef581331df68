// Shared vendor bundle of the pages: a module loader with an empty module table, exposed as
// vendor_library (modules are loaded on first require and cached).
var vendor_library = (function (modules) {
    var cache = {};
    function require(id) {
        if (cache[id]) {
            return cache[id].exports;
        }
        var module = cache[id] = {exports: {}};
        modules[id].call(module.exports, module, module.exports, require);
        return module.exports;
    }
    require.m = modules;
    require.c = cache;
    return require;
})({});
