package backend;

final class CarPaths {
    private CarPaths() {
    }

    static void register(Backend b) {
    }
}
