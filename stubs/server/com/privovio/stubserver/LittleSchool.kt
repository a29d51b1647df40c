// Stand-in server: the little school's courses (ServicePaths.LITTLE_SCHOOL_*), from data/littleschool.json; unit views counted in memory.
package com.privovio.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.privovio.backend2.base.ServicePaths
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** The learning map, each course's tree of chapters and units (from the nested `nodes` of the file) and the units. */
class LittleSchool(file: File, private val router: Router) {

    private class Node(val courseId: Int, val name: String, val type: Int, val parent: Int, val level: List<Int>, val children: List<Int>, val content: String?)

    private class Course(val json: JsonObject, val nodes: List<Node>)

    private val data: JsonObject = JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject
    private val courses: Map<Int, Course> = data.getAsJsonArray("courses").map { it.asJsonObject }.associate { c ->
        c["rootId"].asInt to Course(c, flatten(c.getAsJsonArray("nodes").map { it.asJsonObject }, 0, emptyList()))
    }
    private val views = ConcurrentHashMap<Int, AtomicInteger>()

    /** The nodes in preorder; a node without `type` is a unit (2). */
    private fun flatten(nodes: List<JsonObject>, parent: Int, level: List<Int>): List<Node> = nodes.flatMapIndexed { i, o ->
        val children = o.getAsJsonArray("children")?.map { it.asJsonObject }.orEmpty()
        val node = Node(
            o["courseId"].asInt, o["name"].asString, o["type"]?.asInt ?: 2, parent, level + (i + 1),
            children.map { it["courseId"].asInt }, o["content"]?.asString,
        )
        listOf(node) + flatten(children, node.courseId, node.level)
    }

    private fun viewCount(courseId: Int) = views[courseId]?.get() ?: 0

    fun install() {
        router.get(ServicePaths.LITTLE_SCHOOL_MAP, auth = false) {
            router.json(mapOf(
                "chapters" to data.getAsJsonArray("chapters"),
                "courses" to courses.values.map { c ->
                    mapOf("rootId" to c.json["rootId"].asInt, "courseName" to c.json["courseName"].asString,
                        "chapterId" to c.json["chapterId"].asInt, "icon" to c.json["icon"].asInt)
                },
            ))
        }
        router.get(ServicePaths.LITTLE_SCHOOL_ROOT, auth = false) { call ->
            val course = courses[call.int("rootId")] ?: throw NotFound("no such course")
            router.json(mapOf(
                "rootId" to course.json["rootId"].asInt, "title" to course.json["courseName"].asString,
                "authorName" to course.json["authorName"].asString,
                "totalViewCount" to course.nodes.sumOf { viewCount(it.courseId) },
                "description" to course.json["description"].asString, "domainName" to course.json["domainName"].asString,
                "authorURL" to "",
                "nodes" to course.nodes.map { n ->
                    mapOf("courseId" to n.courseId, "name" to n.name, "levelIndex" to n.level, "courseNodeType" to n.type,
                        "parentCourseId" to n.parent, "childrenCourseId" to n.children)
                },
            ))
        }
        router.get(ServicePaths.LITTLE_SCHOOL_UNIT, auth = false) { call ->
            val courseId = call.int("courseId")
            val course = courses.values.firstOrNull { c -> c.nodes.any { it.courseId == courseId && it.type == 2 } }
                ?: throw NotFound("no such unit")
            val units = course.nodes.filter { it.type == 2 }
            val index = units.indexOfFirst { it.courseId == courseId }
            val unit = units[index]
            val count = views.getOrPut(unit.courseId) { AtomicInteger() }.incrementAndGet()
            router.json(mapOf(
                "courseDetail" to mapOf(
                    "CourseId" to unit.courseId, "CourseContent" to unit.content.orEmpty(), "ViewCount" to count,
                    "IsReference" to false, "ReferenceList" to emptyList<Any>(), "OgImgURL" to "",
                ),
                "badges" to emptyList<String>(),
                "isTreeCompleted" to false,
                "nextCourse" to units.getOrNull(index + 1)?.name.orEmpty(),
            ))
        }
    }
}
