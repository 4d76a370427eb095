package backend;

/** The stand-in backend's sign-in endpoints besides Login and VerifyOTP. */
final class SignInEndpoints {

    private SignInEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
