/*
 * Intercepts WebView requests for the site's own hosts and answers them from files packaged in
 * assets/umbral, while returning null leaves a request to the network. responder filters by
 * method, scheme and host, then resolves the path first through the exact table MAPA and then
 * through the umbral view pattern or the umbral-app prefix. It picks a MIME type from the asset's
 * extension and streams the asset with shared headers.
 */
package cl.dalnotec.entradas

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/** Atiende dentro del WebView las rutas del sitio propio con los archivos
 *  empaquetados en assets/umbral, sin salir del teléfono. */
object Umbral {
    private val PROPIOS = setOf("sitio.example", "www.sitio.example")

    private val MAPA = buildMap {
        put("/assets/js/layout.js", "umbral/layout.js")
        put("/assets/js/landing.js", "umbral/landing.js")
        put("/assets/js/espacio.js", "umbral/espacio.js")
        listOf("/app", "/app/", "/terror/app", "/terror/app/", "/terror/app/index.html")
            .forEach { put(it, "umbral/app-index.html") }
        listOf("/entradas", "/terror/entradas", "/terror/entradas.html")
            .forEach { put(it, "umbral/entradas.html") }
        listOf("/apps", "/terror/apps", "/terror/apps.html")
            .forEach { put(it, "umbral/apps.html") }
        put("/terror/umbral", "umbral/app/app.html")
        put("/terror/umbral/", "umbral/app/app.html")
        put("/terror/menu.js", "umbral/menu.js")
        put("/terror/app.webmanifest", "umbral/app.webmanifest")
        put("/terror/img/umbral-marca.webp", "umbral/umbral-marca.webp")
        put("/terror/img/umbral-icono-192.png", "umbral/umbral-icono-192.png")
        put("/terror/img/umbral-icono-512.png", "umbral/umbral-icono-512.png")
        listOf("inicio", "entradas", "fotos", "wallet", "perfil").forEach { s ->
            put("/terror/img/nav/$s.webp", "umbral/nav/$s.webp")
        }
    }

    /**
     * These headers are sent with the 404 response and with every 200 response.
     */
    private val CABECERAS = mapOf("Cache-Control" to "no-store", "Access-Control-Allow-Origin" to "*")

    /**
     * Unknown extensions fall back to application/octet-stream.
     */
    private fun tipo(a: String) = when {
        a.endsWith(".js") -> "text/javascript"
        a.endsWith(".html") -> "text/html"
        a.endsWith(".webp") -> "image/webp"
        a.endsWith(".png") -> "image/png"
        a.endsWith(".css") -> "text/css"
        a.endsWith(".svg") -> "image/svg+xml"
        a.endsWith(".json") -> "application/json"
        a.endsWith(".webmanifest") -> "application/manifest+json"
        else -> "application/octet-stream"
    }

    fun responder(ctx: Context, req: WebResourceRequest): WebResourceResponse? {
        val u = req.url
        if (req.method != "GET" || u.scheme != "https" || u.host?.lowercase() !in PROPIOS) return null
        val path = u.path ?: return null
        if (path == "/sw.js") {
            // Sin Service Worker: se responde un 404 vacío.
            return WebResourceResponse("text/javascript", "utf-8", 404, "Not Found",
                CABECERAS, java.io.ByteArrayInputStream(ByteArray(0)))
        }
        // For example, /terror/umbral/wallet/ misses the table, matches the pattern and gets
        // app.html, while /terror/umbral-app/js/a.js becomes umbral/app/js/a.js.
        val r = MAPA[path] ?: when {
            // Las vistas del umbral (entradas, wallet, fotos, perfil, ingresar) usan un solo archivo.
            Regex("^/terror/umbral/(entradas|wallet|fotos|perfil|ingresar)/?$").containsMatchIn(path) ->
                "umbral/app/app.html"
            // Any path containing ".." is not mapped and returns null.
            path.startsWith("/terror/umbral-app/") && !path.contains("..") ->
                "umbral/app/" + path.removePrefix("/terror/umbral-app/")
            else -> return null
        }
        val mime = tipo(r)
        // A charset is given only for text and JSON types, and if the asset is absent, open throws
        // and the null result sends the request to the network.
        return try {
            WebResourceResponse(mime, if (mime.startsWith("text/") || mime.contains("json")) "utf-8" else null,
                200, "OK", CABECERAS, ctx.assets.open(r))
        } catch (e: Exception) { null }
    }
}
