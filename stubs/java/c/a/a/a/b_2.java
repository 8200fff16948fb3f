// Stand-in for the sectioned RecyclerView library's section parameters (item and header layouts),
// written from MoreAdapter's calls only.
package c.a.a.a;

public class b_2 {
    final int itemLayout;
    final int headerLayout;

    private b_2(Builder builder) {
        itemLayout = builder.itemLayout;
        headerLayout = builder.headerLayout;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private int itemLayout;
        private int headerLayout;

        public Builder b(int itemLayout) {
            this.itemLayout = itemLayout;
            return this;
        }

        public Builder a(int headerLayout) {
            this.headerLayout = headerLayout;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
