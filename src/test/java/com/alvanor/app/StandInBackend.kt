package com.alvanor.app

import java.io.File
import java.net.Socket
import java.net.URI
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The backend stand-in (stubs/backend) on the host and port of BuildConfig.API_BASE_URL: started
 * once per test run as its own process (or reused when already running), and its test-only
 * control calls.
 */
object StandInBackend {
    private val uri = URI(BuildConfig.API_BASE_URL)
    val root = "${uri.scheme}://${uri.host}:${uri.port}"
    private val http = OkHttpClient()

    init {
        if (!listening()) {
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.alvanor.stub.BackendStub", uri.port.toString())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val deadline = System.currentTimeMillis() + 30_000
            while (!listening()) {
                check(process.isAlive && System.currentTimeMillis() < deadline) { "backend stand-in did not start" }
                Thread.sleep(100)
            }
        }
    }

    private fun listening() = runCatching { Socket(uri.host, uri.port).close() }.isSuccess

    /** Forgets every account, campaign and setting. */
    fun reset() = post("/stub/reset")

    /** Registers an account straight on the backend and returns its bearer token. */
    fun register(role: String, email: String, password: String = "Senha@123"): String {
        val fields = if (role == "EMPRESA") {
            ""","cnpj":"11.222.333/0001-81","responsibleCpf":"111.444.777-35","companyName":"Padaria Sol","segment":"ALIMENTACAO""""
        } else {
            ""","cpf":"111.444.777-35","city":"Londrina""""
        }
        val body = post("/api/app/auth/register",
            """{"role":"$role","name":"Ana","email":"$email","password":"$password","phone":"11999990000"$fields}""")
        return Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(body)!!.groupValues[1]
    }

    fun post(path: String, json: String = "{}"): String {
        val request = Request.Builder().url(root + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "$path: HTTP ${response.code}" }
            response.body!!.string()
        }
    }
}
