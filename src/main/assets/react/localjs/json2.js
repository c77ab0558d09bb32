// json2: the JSON object (JSON.parse, JSON.stringify) that the template selector's script uses.
// Rhino, which runs the script (JsScriptRunner), has it built in; a script engine without it stops here.
if (typeof JSON !== 'object' || typeof JSON.parse !== 'function' || typeof JSON.stringify !== 'function') {
    throw new Error('JSON is not available in this script engine');
}
