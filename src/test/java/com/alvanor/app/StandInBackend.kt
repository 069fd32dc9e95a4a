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
        return field(body, "token")
    }

    /** A campaign of the company [token], paid through the test's own call when [paid]. */
    fun campaign(token: String, name: String, budget: String, paid: Boolean): String {
        val created = post("/api/app/campaigns",
            """{"name":"$name","budgetTotal":"$budget","mediaUrl":"/static/$name.png","landingUrl":"https://loja.example"}""", token)
        val id = field(created, "id")
        if (paid) {
            val nsu = field(post("/api/app/campaigns/$id/checkout", "{}", token), "orderNsu")
            post("/stub/orders/$nsu/paid")
            post("/api/app/campaigns/payment/confirm", """{"orderNsu":"$nsu"}""", token)
        }
        return id
    }

    private fun field(json: String, name: String) =
        Regex("\"$name\"\\s*:\\s*\"([^\"]+)\"").find(json)!!.groupValues[1]

    fun post(path: String, json: String = "{}", token: String? = null, method: String = "POST"): String {
        val request = Request.Builder().url(root + path)
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .method(method, json.toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "$path: HTTP ${response.code}" }
            response.body!!.string()
        }
    }
}
