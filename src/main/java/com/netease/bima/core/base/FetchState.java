/*
 * Represents the outcome of a fetch as a code plus an optional Resource, with the code alone
 * deciding isSuccess, isError and isFinished. ofCode yields a state whose data is read through
 * getDataFor, ofFinished one whose data is read through getData, and EMPTY has neither. Example:
 * ofCode(5, r) reports isError true, getDataFor of any status returns r, and getData returns null.
 */
package com.netease.bima.core.base;

/**
 * Fetch outcome keyed by code: 0 is success, -1 is finished, and anything else is an error. EMPTY
 * is a success with no data.
 */
public abstract class FetchState {

    public abstract int getCode();

    public abstract <SPEC> Resource<SPEC> getDataFor(int status);

    public abstract <SPEC> Resource<SPEC> getData();

    public final boolean isSuccess() {
        return getCode() == 0;
    }

    public final boolean isError() {
        // Any code other than 0 and -1 is an error, negative ones such as -2 included.
        return getCode() != 0 && getCode() != -1;
    }

    public final boolean isFinished() {
        return getCode() == -1;
    }

    /**
     * Its code is whatever int was given to ofCode; the status argument of getDataFor is ignored.
     */
    private static final class Completed<SPEC> extends FetchState {
        private final int code;
        private final Resource<SPEC> data;

        private Completed(int code, Resource<SPEC> data) {
            this.code = code;
            this.data = data;
        }

        @Override
        public final int getCode() {
            return code;
        }

        @Override
        public final Resource<SPEC> getDataFor(int status) {
            return data;
        }

        @Override
        public final Resource<SPEC> getData() {
            // Completed exposes its resource only through getDataFor.
            return null;
        }
    }

    private static final class Finished<SPEC> extends FetchState {
        private final Resource<SPEC> data;

        private Finished(Resource<SPEC> data) {
            this.data = data;
        }

        @Override
        public final int getCode() {
            return -1;
        }

        /**
         * Finished exposes its resource only through getData.
         */
        @Override
        public final Resource<SPEC> getDataFor(int status) {
            return null;
        }

        @Override
        public final Resource<SPEC> getData() {
            return data;
        }
    }

    /**
     * Shared singleton; its generic getters return null for every type parameter.
     */
    public static final FetchState EMPTY = new FetchState() {
        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public <SPEC> Resource<SPEC> getDataFor(int status) {
            return null;
        }

        @Override
        public <SPEC> Resource<SPEC> getData() {
            return null;
        }
    };

    /**
     * A code of 0 reads as success and -1 as finished, even though the state is Completed.
     */
    public static <SPEC> FetchState ofCode(int code, Resource<SPEC> data) {
        return new Completed<>(code, data);
    }

    /**
     * The code is fixed at -1, so the state always reads as finished.
     */
    public static <SPEC> FetchState ofFinished(Resource<SPEC> data) {
        return new FetchState.Finished<>(data);
    }
}
