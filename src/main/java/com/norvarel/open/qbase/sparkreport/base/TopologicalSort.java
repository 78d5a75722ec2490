/*
 * Orders vertices 0 to vertexCount-1 of a directed graph with Kahn's algorithm. Edges are added
 * through addEdge. topologicalSort then counts in-degrees and removes vertices whose in-degree is
 * zero in FIFO order. It throws IllegalStateException when some vertex is never reached, which
 * means there is a cycle.
 */
package com.norvarel.open.qbase.sparkreport.base;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

public class TopologicalSort {
    private int vertexCount;
    private List<Integer> adjacency[];

    public TopologicalSort(int vertexCount) {
        this.vertexCount = vertexCount;
        adjacency = new ArrayList[this.vertexCount];

        for (int i = 0; i < this.vertexCount; i++) {
            adjacency[i] = new ArrayList<>();
        }
    }

    public void addEdge(int v1, int v2) {
        // An edge v1 to v2 puts v1 before v2. An index outside the vertex range throws
        // ArrayIndexOutOfBoundsException. Duplicate edges are kept and counted twice.
        adjacency[v1].add(v2);
    }


    public Vector<Integer> topologicalSort() {
        int[] indegree = new int[vertexCount];

        for (int i = 0; i < vertexCount; i++) {
            for (int j : adjacency[i]) {
                indegree[j]++;
            }
        }

        Queue<Integer> queue = new LinkedList<Integer>();
        for (int i = 0; i < vertexCount; i++) {
            if (indegree[i] == 0) {
                queue.add(i);
            }
        }

        Vector result = new Vector();
        int count = 0;

        while (!queue.isEmpty()) {
            int u = queue.poll();
            result.add(u);

            for (int v : adjacency[u]) {
                indegree[v]--;
                if (indegree[v] == 0) {
                    queue.add(v);
                }
            }

            count++;
        }

        // For example, edges 0 to 1 and 1 to 0 leave both in-degrees at 1, so the queue starts
        // empty, count stays 0 and this throws.
        if (count != vertexCount) {
            throw new IllegalStateException("Exists a cycle in the graph");
        } else {
            return result;
        }
    }
}
