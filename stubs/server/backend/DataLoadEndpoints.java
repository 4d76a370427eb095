package backend;

/** The stand-in backend's startup data-load and dashboard endpoints. */
final class DataLoadEndpoints {

    private DataLoadEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
