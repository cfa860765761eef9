package cl.dalnotec.entradas

import android.content.Context

/** Datos de la versión instalada. */
object BuildConfigInfo {
    /** The versionName that the manifest gives, as the package manager reads it. */
    fun version(ctx: Context): String =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
}
