package backend;

final class ModulePaths {
    private ModulePaths() {
    }

    static void register(Backend b) {
    }
}
