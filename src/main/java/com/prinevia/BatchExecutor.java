/*
 * Runs a named method over a JSON array of records in parallel. The records are split into
 * fixed-size batches, each batch goes to a BatchWorker on a fixed thread pool, and the per-batch
 * result lists are joined back into one JSON array. Arguments arrive as a positional JSONArray
 * read through the ArgParser, and the pool lasts for a single call only.
 */
package com.prinevia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchExecutor implements JsonCommand {

    public final ArgParser argReader;

    public BatchExecutor(ArgParser argReader) {
        this.argReader = argReader;
    }

    @Override
    public Object execute(JSONArray args) {
        try {
            String className = argReader.getString(args,0);
            String methodName = argReader.getString(args,1);
            JSONArray records = args.optJSONArray(2);
            // A batch size of 0 or 1 puts each record in its own batch, because the size check
            // passes after every add.
            int batchSize = args.optInt(3,0);
            int numThreads = args.optInt(4,0);
            return execute(className, methodName, records, batchSize, numThreads);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private JSONArray execute(String className, String methodName, JSONArray records, int batchSize, int numThreads) throws Exception {

        int recordCount = records.length();

        // newFixedThreadPool requires a positive thread count, so argument 4 must be present and
        // above zero.
        ExecutorService pool = Executors.newFixedThreadPool(numThreads);
        try {

            // Make the batch sets
            List<List<JSONObject>> batches = new ArrayList<>();
            List<JSONObject> buffer = new ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                buffer.add(records.getJSONObject(i));
                // With 5 records and a size of 2, this produces batches of 2 and 2, and the
                // remaining 1 is added after the loop.
                if (buffer.size() >= batchSize) {
                    batches.add(buffer);
                    buffer = new ArrayList<>();
                }
            }
            if (!buffer.isEmpty()) {
                batches.add(buffer);
            }

            // Make the tasks
            List<Future<List<JSONObject>>> tasks = new ArrayList<>();
            for (List<JSONObject> batch : batches) {
                tasks.add(pool.submit(new BatchWorker(argReader, batch, className, methodName)));
            }

            // Flatten the task results
            JSONArray results = new JSONArray();
            // Futures are read in submission order and get() blocks, so the output order matches
            // the input order. A failed batch surfaces here as an ExecutionException.
            for (Future<List<JSONObject>> task : tasks) {
                List<JSONObject> batchResult = task.get();
                for (Object r : batchResult) {
                    results.put(r);
                }
            }

            return results;

        } finally {
            // shutdownNow interrupts any workers still running when a get() throws, so a failed
            // call does not leave busy threads behind.
            pool.shutdownNow();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
