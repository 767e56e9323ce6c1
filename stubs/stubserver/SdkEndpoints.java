package stubserver;

/** The SDK server's endpoints (see StubServer). */
public class SdkEndpoints {
	static void register(StubServer server) {
	}
}
