package cn.jiguang.statistics;

// Holds the single shared instance.
final class c$a {
    static final c_2 a = new c_2();
}
