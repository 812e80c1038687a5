/*
 * Checks how Resource.error turns failures into an error resource. A JSON HTTP body becomes a
 * service error; other bodies and non-HTTP failures do not. Network failures get a localized
 * message. httpError builds a Retrofit HttpException with a chosen status, body and content type.
 */
package com.obteria.com.vanek_core.model

import org.robolectric.RuntimeEnvironment
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ResourceTest {

    private fun httpError(code: Int, body: String, type: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody(type.toMediaType())))

    @Test
    fun jsonErrorBodiesBecomeServiceErrors() {
        val json = """{"status":401,"code":4011,"message":"Wrong PIN","extra":1}"""
        // A content type that carries a charset is still read as JSON, and unknown fields such as
        // "extra" do not stop the parse.
        val resource = Resource.error<String>(httpError(401, json, "application/json; charset=utf-8"))
        assertEquals(Resource.Status.ERROR, resource.status)
        assertEquals("Wrong PIN", resource.serviceError?.message)
        // getServiceError called on the exception gives the same result without going through a
        // Resource.
        assertEquals("Wrong PIN", httpError(401, json, "application/json").getServiceError()?.message)

        // A body that is not JSON, though declared so, becomes the detail text.
        assertEquals("not json", Resource.error<String>(httpError(500, "\"not json", "application/json")).serviceError?.detail)
        // A non-JSON content type gives no service error, and neither does an exception that is
        // not an HTTP one.
        assertNull(Resource.error<String>(httpError(500, "<html/>", "text/html")).serviceError)
        assertNull(IOException("x").getServiceError())
    }

    @Test
    fun aJsonErrorBodyThatDoesNotParseKeepsTheData() {
        val withData = Resource.error(httpError(500, "\"not json", "application/json"), "old")
        assertEquals(Resource.Status.ERROR, withData.status)
        assertEquals("not json", withData.serviceError?.detail)
        // The data passed as the second argument is kept on the error resource.
        assertEquals("old", withData.data)
    }

    @Test
    fun networkFailuresGetTheLocalizedServerErrorText() {
        Localization.texts = mapOf(Label.txt_streaming_error_server.name to "Server not reachable")
        // The context is set before the IOException case. The test expects the localized
        // server-error label, not the exception's own "timeout" text.
        Resource.setContext(RuntimeEnvironment.getApplication())
        assertEquals("Server not reachable", Resource.error<String>(IOException("timeout")).msg)
        // An HTTP error keeps its own message, and the two-argument form keeps the data.
        val withData = Resource.error(httpError(404, "", "text/plain"), "old")
        assertEquals("old", withData.data)
        // Retrofit's HttpException message is "HTTP", then the code, then the response message;
        // Response.error sets that message to "Response.error()".
        assertEquals("HTTP 404 Response.error()", withData.msg)
    }
}
