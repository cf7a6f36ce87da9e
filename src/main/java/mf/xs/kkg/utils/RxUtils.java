package mf.xs.kkg.utils;

import b.a.af;
import b.a.ak;

import java.util.List;

import mf.xs.kkg.model.bean.CommentBean;
import mf.xs.kkg.model.bean.DetailBean;

/**
 * RxJava相关的工具类
 */

public class RxUtils {


    /**
     * io线程和ui线程切换
     */
    public static <T> ak<T> applySingleSchedulers(af<T> observable) {
        return observable
                .b(b.a.l.a_2.b())
                .a(b.a.a.b.a_2.a());
    }

    /**
     * io线程和ui线程切换
     */
    public static <T> b.a.ab<T> applyObservableSchedulers(b.a.x<T> observable) {
        return observable
                .subscribeOn(b.a.l.a_2.b())
                .observeOn(b.a.a.b.a_2.a());
    }

    /**
     * 将两个泛型放入pair中
     */
    public static <T, R> Pair<T, R> pairOf(T t, R r) {
        return new Pair<>(t, r);
    }

    public static class Pair<T, R> {
        public final T first;
        public final R second;

        public Pair(T first, R second) {
            this.first = first;
            this.second = second;
        }
    }
    public static <T> af<DetailBean<T>> zipToDetailBean(af<T> observable1, af<List<CommentBean>> observable2, af<List<CommentBean>> observable3) {
        return af.a(observable1, observable2, observable3, new b.a.f.i<T, List<CommentBean>, List<CommentBean>, DetailBean<T>>() {
            @Override
            public DetailBean<T> a(T t, List<CommentBean> commentBeans, List<CommentBean> commentBeans2) throws Exception {
                return new DetailBean<T>(t, commentBeans, commentBeans2);
            }
        });
    }

}
