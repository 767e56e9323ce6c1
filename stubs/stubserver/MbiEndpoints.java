/*
 * Routes three upload paths to one handler. It reads the multipart boundary from the Content-Type,
 * splits the body into file and text parts, and appends the result to the shared uploads list,
 * which tests read. A missing or boundary-less Content-Type still records an empty upload and
 * answers false.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics upload server (see StubServer): the MBI and NEWBI upload paths take a
 * multipart/form-data POST, store each uploaded file with the text params, and answer
 * {"success":true}; a request without a file answers {"success":false}.
 */
public class MbiEndpoints {

	/** One stored upload. */
	public static class Upload {
		public String path;
		public Map<String, String> params = new LinkedHashMap<String, String>();
		/** File name to content. */
		public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	}

	/** Every upload request received, with or without files. */
	public static final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

	static void register(StubServer server) {
		StubServer.Handler upload = MbiEndpoints::upload;
		server.route("/ydbi/upload", upload);
		server.route("/upload", upload);
		server.route("/AppServer/UploadFileServlet", upload);
	}

	private static String upload(StubServer.Request request) {
		Upload upload = new Upload();
		upload.path = request.path;
		String type = request.contentType == null ? "" : request.contentType;
		int at = type.indexOf("boundary=");
		if (at >= 0) {
			parse(request.body, type.substring(at + "boundary=".length()), upload);
		}
		uploads.add(upload);
		return upload.files.isEmpty() ? "{\"success\":false}" : "{\"success\":true}";
	}

	/** Splits the body at the boundary; parts with a filename are files, the rest params. */
	private static void parse(byte[] body, String boundary, Upload into) {
		// ISO-8859-1 maps each byte to one char, so file bytes survive the round trip.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String[] parts = text.split("--" + java.util.regex.Pattern.quote(boundary));
		for (String part : parts) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName != null) {
				into.files.put(fileName, value.getBytes(StandardCharsets.ISO_8859_1));
			} else if (name != null) {
				into.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
