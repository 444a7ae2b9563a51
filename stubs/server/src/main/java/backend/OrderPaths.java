package backend;

final class OrderPaths {
    private OrderPaths() {
    }

    static void register(Backend b) {
    }
}
